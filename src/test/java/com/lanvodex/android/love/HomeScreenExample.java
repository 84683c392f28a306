/*
 * Runs one widget through add, configure, read and tap, with HomeScreen acting as the launcher,
 * and prints what each step shows.
 */
package com.lanvodex.android.love;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanvodex.android.love.activities.WidgetInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does a home screen's part under Robolectric. It adds a widget, enters the names, date
 * and glow choice given with -Dfirst, -Dsecond, -Ddate=YYYY-MM-DD and -Dglow into the configure
 * screen, prints what the widget shows, taps it and prints the info screen. The README names the
 * command; surefire's default includes leave this class out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {

    @Test
    public void addConfigureAndTapWidget() throws Exception {
        // With the default the parts are 2020, 5 and 17; the month stays 1 to 12 because fillIn
        // shifts it, and a date in another form fails at parseInt or at the array index.
        String[] date = System.getProperty("date", "2020-05-17").split("-");
        HomeScreen home = new HomeScreen();
        int widgetId = home.addWidget();
        // Boolean.getBoolean is true only when the glow property equals true, ignoring case; when
        // the property is absent the widget does not glow.
        HomeScreen.fillIn(home.openConfigure(widgetId),
                System.getProperty("first", "Аня"), System.getProperty("second", "Иван"),
                Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]),
                Boolean.getBoolean("glow"));

        System.out.println("Widget:      " + home.text(widgetId, R.id.widget_text));
        System.out.println("             " + home.text(widgetId, R.id.widget_time));

        Intent tap = home.tap(widgetId);
        // The info screen is built from the intent the tap started, so it shows the widget whose
        // id the tap carried.
        Activity info = Robolectric.buildActivity(WidgetInfoActivity.class, tap).setup().get();
        for (int id : new int[] { R.id.activity_widget_info_names, R.id.activity_widget_info_you_are_together,
                R.id.activity_widget_info_love_duration, R.id.activity_widget_info_love_start_date_title,
                R.id.activity_widget_info_love_start_date }) {
            System.out.println("Info screen: " + ((TextView) info.findViewById(id)).getText());
        }
    }
}
