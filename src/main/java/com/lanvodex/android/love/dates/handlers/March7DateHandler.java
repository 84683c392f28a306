/*
 * Returns the March 7 greeting on that day each year, but only under the locales tested below;
 * otherwise it returns null so the processor tries the next handler.
 */
package com.lanvodex.android.love.dates.handlers;

import android.content.Context;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.dates.AbstractDateHandler;

import org.joda.time.DateTime;

public class March7DateHandler extends AbstractDateHandler {
    public March7DateHandler(Context context, DateTime loveStartDate, DateTime currentDate) {
        super(context, loveStartDate, currentDate);
    }

    @Override
    public String getResult() {

        // The substring test on a locale string such as ru_RU passes when ru, uk or be appears
        // anywhere in it.
        String currentLocale = context.getResources().getConfiguration().locale.toString();
        if (
                (currentLocale.contains("ru") || currentLocale.contains("uk") || currentLocale.contains("be"))
                && currentDate.getMonthOfYear() == 3 && currentDate.getDayOfMonth() == 7) {
            return context.getString(R.string.date_march_7);
        }

        return null;
    }
}
