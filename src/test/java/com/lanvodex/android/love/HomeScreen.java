/*
 * Reads the widget provider's metadata from the manifest once, in the constructor, and keeps its
 * loading layout and configure class name for later calls. A test then calls addWidget,
 * openConfigure and fillIn in that order to get a configured widget. It reads the widget's
 * rendered views with text, or clicks it with tap. All of these share the one shadowed
 * AppWidgetManager, so widget ids stay valid across calls. freshDatabases is static and resets the
 * database helpers before any instance is used.
 */
package com.lanvodex.android.love;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lanvodex.android.love.db.MainDBSQLiteHelper;
import com.lanvodex.android.love.db.WidgetsInfoDBHelper;
import com.lanvodex.android.love.widgets.LoveWidgetProvider;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Plays the home screen's part for the start example and the tests: it adds widgets of this app's
 * provider, as its provider info describes them, and taps them.
 */
public class HomeScreen {

    /**
     * Namespace in which the provider info's android: attributes are looked up; without it the
     * lookups at the end of the constructor find nothing.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric's shadow of the widget manager, which creates widgets and keeps each one's
     * inflated view for text and tap to use.
     */
    public final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    public final int initialLayout;
    public final String configure;

    public HomeScreen() throws Exception {
        // GET_META_DATA is needed for loadXmlMetaData to find the provider-info entry; a receiver
        // missing from the manifest makes this throw NameNotFoundException.
        ActivityInfo receiver = app.getPackageManager().getReceiverInfo(
                new ComponentName(app, LoveWidgetProvider.class), PackageManager.GET_META_DATA);
        XmlResourceParser info = receiver.loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
        // Skips to the first start tag, the root element whose attributes hold the provider info.
        while (info.next() != XmlPullParser.START_TAG) {
        }
        // Gives 0 when the attribute is absent; this layout is what a newly added widget shows.
        initialLayout = info.getAttributeResourceValue(ANDROID, "initialLayout", 0);
        // A fully qualified class name, used both as the intent target and for Class.forName in
        // openConfigure.
        configure = info.getAttributeValue(ANDROID, "configure");
    }

    /**
     * The database helpers keep a process-wide instance, context and connection: a test starts
     * from fresh ones on its own application's files.
     */
    public static void freshDatabases() throws Exception {
        // The main helper is closed first, then the table helper's static instance field is
        // cleared by reflection, so the next getInstance builds a new one.
        MainDBSQLiteHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        Field instance = WidgetsInfoDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Binds a new widget id to the provider, which gets its broadcasts, and returns the id. */
    public int addWidget() {
        return widgets.createWidget(LoveWidgetProvider.class, initialLayout);
    }

    /** Opens the configure activity that the provider info names, for the widget. */
    @SuppressWarnings("unchecked")
    public Activity openConfigure(int widgetId) throws Exception {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClassName(app, configure)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The cast is unchecked because the class comes from a string; setup() runs the activity
        // through create, start and resume, so its views are ready for fillIn.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(configure), intent).setup().get();
    }

    /** Types into the configure screen's own fields and taps Done; month runs 1 to 12. */
    public static void fillIn(Activity screen, String first, String second, int year, int month, int day, boolean glow) {
        ((TextView) screen.findViewById(R.id.activity_configure_first_name)).setText(first);
        ((TextView) screen.findViewById(R.id.activity_configure_second_name)).setText(second);
        ((DatePicker) screen.findViewById(R.id.activity_configure_date_picker)).updateDate(year, month - 1, day);
        ((CheckBox) screen.findViewById(R.id.activity_configure_text_glow_checkbox)).setChecked(glow);
        // Done is tapped last because it reads the fields set above.
        screen.findViewById(R.id.activity_configure_button_done).performClick();
    }

    /**
     * Reads the live text of a view inside the widget; while the widget still shows its loading
     * layout the view is absent and this throws a NullPointerException.
     */
    public String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /** Taps the widget as a person would and returns the activity intent that the tap starts. */
    public Intent tap(int widgetId) {
        View widget = widgets.getViewFor(widgetId);
        widget.findViewById(R.id.widget_layout).performClick();
        // The click's pending intent is delivered through the main looper, so the looper must be
        // idled before the started activity is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // Removes the activity from Robolectric's queue of started ones, so each tap is read once;
        // returns null when the tap started nothing.
        return shadowOf(app).getNextStartedActivity();
    }
}
