/*
 * A started service that receives an array of app widget ids, loads each id's saved WidgetInfo,
 * redraws that widget through LoveWidgetProvider.updateWidget, and then stops itself. onBind
 * returns null, so clients cannot bind to it. Ids with no saved row, or whose lookup throws, are
 * skipped, and the remaining ids are still drawn.
 */
package com.lanvodex.android.love.services;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lanvodex.android.love.WidgetInfo;
import com.lanvodex.android.love.db.WidgetsInfoDBHelper;
import com.lanvodex.android.love.widgets.LoveWidgetProvider;

public class LoveWidgetUpdateService extends Service
{
    private static final String TAG = "LoveWidgetUpdateService";

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        updateWidgets(intent);
        // All redrawing finishes synchronously before this call. Passing startId stops the service
        // only if no newer start request has arrived meanwhile.
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateWidgets(Intent intent)
    {
        if (intent != null)
        {
            // The ids come from the extra set in LoveWidgetProvider.onUpdate. If the extra is
            // missing, this yields null and nothing is drawn.
            int[] widgetsIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (widgetsIds != null)
            {
                for (int widgetId : widgetsIds)
                {
                    WidgetInfo widgetInfo = null;
                    try
                    {
                        widgetInfo = WidgetsInfoDBHelper.getInstance(LoveWidgetUpdateService.this).getWidgetInfo(widgetId);
                    }
                    catch (Exception e)
                    {
                        // A failed lookup is logged and leaves widgetInfo null, so this widget is
                        // skipped.
                        Log.e(TAG, "Error in getting widget info");
                    }

                    if (widgetInfo != null)
                    {
                        LoveWidgetProvider.updateWidget(LoveWidgetUpdateService.this, widgetInfo);
                    }
                }
            }
        }
    }
}
