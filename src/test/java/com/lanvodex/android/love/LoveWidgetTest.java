/*
 * Drives the widget the way a launcher and a person would, through HomeScreen and Robolectric. It
 * covers adding and configuring, tapping, the info screen and its fallback, a settings change, the
 * rate button, the alarm-driven refresh, and deletion. Each test starts from fresh databases and a
 * Joda clock fixed three years after the entered start date; tearDown hands the clock back to the
 * system. Widgets are configured with the start date 2020-05-17, so their time line shows the
 * anniversary text.
 */
package com.lanvodex.android.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.lanvodex.android.love.activities.NoWidgetInfoFoundActivity;
import com.lanvodex.android.love.activities.WidgetConfigureActivity;
import com.lanvodex.android.love.activities.WidgetInfoActivity;
import com.lanvodex.android.love.db.MainDBSQLiteHelper;
import com.lanvodex.android.love.db.WidgetsInfoDBHelper;
import com.lanvodex.android.love.services.LoveWidgetUpdateService;
import com.lanvodex.android.love.widgets.LoveWidgetProvider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The widget, its screens and its refresh, through the app as its manifest joins it. */
@RunWith(RobolectricTestRunner.class)
public class LoveWidgetTest {

    /**
     * Text expected for a widget whose start date is exactly three years before the fixed clock.
     */
    private static final String ANNIVERSARY = "3 года вместе! Сегодня ваш день!";

    private HomeScreen home;
    private WidgetsInfoDBHelper db;

    @Before
    public void setUp() throws Exception {
        // Must come before getInstance below, so that db is a new helper on this test's
        // application rather than one left over from another test.
        HomeScreen.freshDatabases();
        // Three years to the day after the start date that the tests enter.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2023, 5, 17, 12, 0).getMillis());
        home = new HomeScreen();
        db = WidgetsInfoDBHelper.getInstance(home.app);
    }

    @After
    public void tearDown() {
        // Joda's fixed clock is process-wide, so it is released here to keep it from leaking into
        // other tests.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Adds and configures a widget with the shared second name and the 2020-05-17 start date, and
     * returns its id.
     */
    private int addConfiguredWidget(String first, boolean glow) throws Exception {
        int widgetId = home.addWidget();
        HomeScreen.fillIn(home.openConfigure(widgetId), first, "Иван", 2020, 5, 17, glow);
        return widgetId;
    }

    private Activity openInfo(int widgetId) {
        // Builds the info screen's intent directly rather than by a tap, so these tests depend
        // only on the widget id extra.
        Intent intent = new Intent(home.app, WidgetInfoActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        return Robolectric.buildActivity(WidgetInfoActivity.class, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean glowing(int widgetId) {
        TextView text = (TextView) home.widgets.getViewFor(widgetId).findViewById(R.id.widget_text);
        // Glow is judged by the shadow colour of the widget text: a colour equal to the
        // widget_shadow resource means glowing.
        return text.getShadowColor() == home.app.getColor(R.color.widget_shadow);
    }

    @Test
    public void addWidgetAndSetItUp() throws Exception {
        assertEquals(R.layout.widget_loading, home.initialLayout);
        int widgetId = home.addWidget();
        // Before it is configured, the widget shows only the loading layout, which has no text
        // view.
        assertNull(home.widgets.getViewFor(widgetId).findViewById(R.id.widget_text));

        Activity screen = home.openConfigure(widgetId);
        HomeScreen.fillIn(screen, "Аня", "Иван", 2020, 5, 17, true);

        List<WidgetInfo> rows = db.getAllWidgetsInfo();
        assertEquals(1, rows.size());
        assertEquals(widgetId, rows.get(0).getWidgetId());
        // May was entered as 5; the stored month is zero-based, so the row holds 4.
        assertEquals(4, rows.get(0).getLoveStartMonth());
        // RESULT_OK plus the widget id in the result is what a launcher needs in order to keep the
        // widget.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals("Аня и Иван", home.text(widgetId, R.id.widget_text));
        assertEquals(ANNIVERSARY, home.text(widgetId, R.id.widget_time));
        assertTrue(glowing(widgetId));
        assertTrue(screen.isFinishing());

        // With no widget id extra, the configure screen finishes at once and has nothing to set
        // up.
        Activity withoutId = Robolectric.buildActivity(WidgetConfigureActivity.class, new Intent()).setup().get();
        assertTrue(withoutId.isFinishing());
    }

    @Test
    public void tapOpensEachWidgetsOwnInfo() throws Exception {
        int first = addConfiguredWidget("Аня", false);
        int second = addConfiguredWidget("Оля", false);
        for (int widgetId : new int[] { first, second }) {
            Intent started = home.tap(widgetId);
            assertEquals(WidgetInfoActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(widgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
    }

    @Test
    public void infoScreenShowsTheStoredWidget() throws Exception {
        Activity info = openInfo(addConfiguredWidget("Аня", false));
        assertEquals("Аня и Иван", text(info, R.id.activity_widget_info_names));
        assertEquals(ANNIVERSARY, text(info, R.id.activity_widget_info_love_duration));
        // The stored zero-based month 4 is shown as May.
        assertEquals("17 мая 2020", text(info, R.id.activity_widget_info_love_start_date));

        assertTrue(Robolectric.buildActivity(WidgetInfoActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void infoScreenWithoutStoredWidgetFallsBack() throws Exception {
        // Id 41 was never added, so there is no stored row: the info screen finishes and starts
        // the fallback instead.
        assertTrue(openInfo(41).isFinishing());
        Intent fallback = shadowOf(home.app).getNextStartedActivity();
        assertEquals(NoWidgetInfoFoundActivity.class.getName(), fallback.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(NoWidgetInfoFoundActivity.class, fallback).setup().get();
        // The fallback page's first two children are its title and its text, read from the layout
        // under the content root.
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(home.app.getString(R.string.activity_no_widget_info_found_title), ((TextView) page.getChildAt(0)).getText());
        assertEquals(home.app.getString(R.string.activity_no_widget_info_found_text), ((TextView) page.getChildAt(1)).getText());

        // A failed read: the shared connection is closed under the helper.
        int widgetId = addConfiguredWidget("Аня", false);
        // Closing the shared connection makes the info screen's read fail; the test expects the
        // same fallback as for a missing row.
        MainDBSQLiteHelper.getDatabase(home.app).close();
        openInfo(widgetId);
        assertEquals(NoWidgetInfoFoundActivity.class.getName(),
                shadowOf(home.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeSettingsUpdatesTheSameRow() throws Exception {
        int widgetId = addConfiguredWidget("Аня", true);
        Activity info = openInfo(widgetId);
        // The button finishes the info screen and starts the configure screen for the same id,
        // which comes up filled from the stored row.
        info.findViewById(R.id.activity_widget_info_change_widget_settings).performClick();
        assertTrue(info.isFinishing());
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(widgetId, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        Activity screen = Robolectric.buildActivity(WidgetConfigureActivity.class, started).setup().get();
        assertEquals("Аня", text(screen, R.id.activity_configure_first_name));
        assertTrue(((CheckBox) screen.findViewById(R.id.activity_configure_text_glow_checkbox)).isChecked());
        assertEquals(2020, ((DatePicker) screen.findViewById(R.id.activity_configure_date_picker)).getYear());
        HomeScreen.fillIn(screen, "Маша", "Иван", 2020, 5, 17, false);

        // There is still one row: the second save updated the widget's row instead of adding
        // another.
        List<WidgetInfo> rows = db.getAllWidgetsInfo();
        assertEquals(1, rows.size());
        assertEquals("Маша", rows.get(0).getFirstName());
        assertEquals("Маша и Иван", home.text(widgetId, R.id.widget_text));
        assertFalse(glowing(widgetId));
    }

    @Test
    public void rateButtonOpensTheMarketOnce() throws Exception {
        int widgetId = addConfiguredWidget("Аня", false);
        Activity info = openInfo(widgetId);
        Button rate = (Button) info.findViewById(R.id.activity_widget_info_link_to_google_play);
        // One tap opens a market: link, shows the thanks toast, and hides and disables the button.
        rate.performClick();
        assertEquals("market", shadowOf(info).getNextStartedActivity().getData().getScheme());
        assertEquals(home.app.getString(R.string.toast_widget_is_happy), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, rate.getVisibility());
        assertFalse(rate.isEnabled());

        // A new info screen for the same widget still shows the button hidden, so the tap's effect
        // outlives the activity.
        rate = (Button) openInfo(widgetId).findViewById(R.id.activity_widget_info_link_to_google_play);
        assertEquals(View.INVISIBLE, rate.getVisibility());
        assertFalse(rate.isEnabled());
    }

    @Test
    public void rateButtonWithoutMarketShowsNoToast() throws Exception {
        Activity info = openInfo(addConfiguredWidget("Аня", false));
        // No app here resolves the market: link, so starting it throws.
        shadowOf(home.app).checkActivities(true);
        Button rate = (Button) info.findViewById(R.id.activity_widget_info_link_to_google_play);
        rate.performClick();
        // The failed start shows no toast, yet the button is still disabled.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(rate.isEnabled());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) home.app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void periodicRefreshRedrawsStoredWidgets() throws Exception {
        int first = addConfiguredWidget("Аня", false);
        int unconfigured = home.addWidget();
        // An implicit update broadcast, delivered once the main looper idles, makes the provider
        // schedule the refresh.
        home.app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Expects a repeating RTC alarm every 3 × 60 × 1000 = 180000 ms, whose intent starts the
        // update service for every widget id, the unconfigured one included.
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(3 * 60 * 1000, alarm.interval);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LoveWidgetUpdateService.class.getName(), service.getComponent().getClassName());
        int[] ids = service.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        assertEquals(2, ids.length);

        // The row is changed behind the widget's back, so that only a refresh can show the new
        // name.
        WidgetInfo stored = db.getWidgetInfo(first);
        stored.setFirstName("Оля");
        db.addOrUpdateWidgetInfo(stored);
        alarm.operation.send();
        // Sending the alarm's pending intent only records the service start; the service is then
        // created and run by hand with start id 1.
        Intent started = shadowOf(home.app).getNextStartedService();
        Robolectric.buildService(LoveWidgetUpdateService.class, started).create().startCommand(0, 1);
        assertEquals("Оля и Иван", home.text(first, R.id.widget_text));
        // The unconfigured widget has no row, so the refresh leaves it on the loading layout.
        assertNull(home.widgets.getViewFor(unconfigured).findViewById(R.id.widget_text));
    }

    private void broadcast(Intent intent) {
        // setClass sends the broadcast to the provider alone; idling the looper delivers it before
        // the assertions run.
        home.app.sendBroadcast(intent.setClass(home.app, LoveWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void removingWidgetsDeletesRowsAndTheLastStopsTheAlarm() throws Exception {
        int first = home.addWidget();
        Field helper = MainDBSQLiteHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        assertNotNull(helper.get(null)); // made on APPWIDGET_ENABLED, sent with the first widget
        HomeScreen.fillIn(home.openConfigure(first), "Аня", "Иван", 2020, 5, 17, false);
        int second = addConfiguredWidget("Оля", false);
        assertNotNull(alarms().peekNextScheduledAlarm());

        // Deleting one widget removes only that widget's row.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, first));
        assertNull(db.getWidgetInfo(first));
        assertNotNull(db.getWidgetInfo(second));

        // Disabling, which is sent when the last widget goes, cancels the alarm and clears every
        // row, even one that was not deleted by id.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(db.getAllWidgetsInfo().isEmpty());
    }
}
