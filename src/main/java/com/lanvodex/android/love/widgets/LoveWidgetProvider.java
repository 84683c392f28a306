/*
 * Draws each widget from its saved WidgetInfo and keeps a repeating alarm that restarts
 * LoveWidgetUpdateService. onUpdate sets the alarm, and the service calls the static updateWidget
 * once for each stored id. onDeleted removes the stored rows of deleted widgets, and onDisabled
 * cancels the alarm and clears all rows. A tap on a widget returns here as a broadcast, which
 * onReceive turns into a start of WidgetInfoActivity.
 */
package com.lanvodex.android.love.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.WidgetInfo;
import com.lanvodex.android.love.activities.WidgetInfoActivity;
import com.lanvodex.android.love.dates.DatesProcessor;
import com.lanvodex.android.love.db.MainDBSQLiteHelper;
import com.lanvodex.android.love.db.WidgetsInfoDBHelper;
import com.lanvodex.android.love.services.LoveWidgetUpdateService;

import java.util.Calendar;

public class LoveWidgetProvider extends AppWidgetProvider
{
    private static final String TAG = "LoveWidgetProvider";

    private PendingIntent pendingIntent = null;

    /**
     * Builds the complete RemoteViews for one widget from the given WidgetInfo and pushes it,
     * replacing what was shown. Nothing is read from the database here.
     */
    public static void updateWidget(Context context, WidgetInfo widgetInfo)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // The glowing flag chooses the layout, and the view ids set below are looked up in
        // whichever layout was chosen.
        int layoutId = widgetInfo.isWidgetGlowing() ? R.layout.widget_glowing : R.layout.widget;
        RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);

        // The widget_text string resource is formatted with the first and second names as its two
        // arguments.
        views.setTextViewText(
                R.id.widget_text,
                context.getString(
                        R.string.widget_text,
                        widgetInfo.getFirstName(),
                        widgetInfo.getSecondName()
                )
        );

        DatesProcessor datesProcessor = new DatesProcessor(context, widgetInfo);
        String datesCaseText = datesProcessor.getResult();

        views.setTextViewText(
                R.id.widget_time,
                datesCaseText
        );

        // The tap goes to this provider rather than straight to the activity. onReceive catches
        // the custom action and starts WidgetInfoActivity with the same widget id.
        Intent clickIntent = new Intent(context, LoveWidgetProvider.class);
        clickIntent.setAction(WidgetInfoActivity.OPEN_WIDGET_INFO_ACTIVITY);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetInfo.getWidgetId());
        // The widget id as request code gives each widget its own PendingIntent.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(
                context,
                widgetInfo.getWidgetId(),
                clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        views.setOnClickPendingIntent(R.id.widget_layout, clickPendingIntent);

        appWidgetManager.updateAppWidget(
                widgetInfo.getWidgetId(),
                views
        );
    }

    @Override
    public void onEnabled(Context context)
    {
        // Only creates the shared helper object. No database is opened until the first getDatabase
        // call.
        MainDBSQLiteHelper.getInstance(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The first trigger is the start of the current hour, which is already in the past, so the
        // alarm fires at once. For example, at 14:37:12 the trigger becomes 14:00:00.000, and the
        // alarm then repeats every three minutes.
        Calendar dateAndTime = Calendar.getInstance();

        dateAndTime.set(Calendar.MINUTE, 0);
        dateAndTime.set(Calendar.SECOND, 0);
        dateAndTime.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, LoveWidgetUpdateService.class);
        ComponentName widget = new ComponentName(context, LoveWidgetProvider.class);
        // The extra holds every id this provider currently has, not only the appWidgetIds passed
        // in, so the service redraws all widgets.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(widget));
        // With request code 0 and FLAG_CANCEL_CURRENT, any earlier PendingIntent for the service
        // is replaced, so the new id list takes effect.
        if (pendingIntent == null)
        {
            pendingIntent = PendingIntent.getService(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
            );
        }

        // 3 * 60 * 1000 = 180000 ms. The RTC type does not wake the device, so alarms that fall
        // due while it sleeps are delivered when it wakes.
        int updateTimeInMs = 3 * 60 * 1000;
        am.setRepeating(AlarmManager.RTC,
                dateAndTime.getTime().getTime(), updateTimeInMs, pendingIntent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        // Deletes the saved row of each removed widget. A failure on one id is logged, and the
        // loop continues with the next.
        WidgetsInfoDBHelper widgetsInfoDBHelper = WidgetsInfoDBHelper.getInstance(context);
        for (int widgetId : appWidgetIds)
        {
            try
            {
                widgetsInfoDBHelper.deleteWidgetInfo(widgetId);
            }
            catch (Exception e)
            {
                if (e.getMessage() != null)
                {
                    Log.e(TAG, "Widget " + widgetId + " delete error");
                }
            }
        }
    }

    @Override
    public void onDisabled(Context context)
    {
        // Runs when the last widget is removed. Extras are not part of PendingIntent matching, so
        // an Intent with the same target, request code 0, and no flags finds the alarm set in
        // onUpdate.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A new provider object serves each broadcast, so the alarm's PendingIntent is looked up
        // as onUpdate made it, not taken from the field.
        am.cancel(PendingIntent.getService(
                context,
                0,
                new Intent(context, LoveWidgetUpdateService.class),
                0
        ));

        WidgetsInfoDBHelper widgetsInfoDBHelper = WidgetsInfoDBHelper.getInstance(context);
        try
        {
            // Clears every stored row once no widget remains.
            widgetsInfoDBHelper.deleteAllWidgetsInfo();
        }
        catch (Exception e)
        {
            if (e.getMessage() != null)
            {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Every other action, including the standard widget broadcasts, goes to super.onReceive,
        // which dispatches to onUpdate, onDeleted, onEnabled and onDisabled.
        if (action.equals(WidgetInfoActivity.OPEN_WIDGET_INFO_ACTIVITY))
        {
            Intent infoIntent = new Intent(context, WidgetInfoActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
            // Context, which is not an activity.
            infoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            infoIntent.setAction(intent.getAction());
            // The widget id is copied across, defaulting to 0 if the tap intent did not carry it.
            infoIntent.putExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
            );
            context.startActivity(infoIntent);
        }
        else
        {
            super.onReceive(context, intent);
        }
    }
}
