/*
 * Returns the February 14 greeting when today is that day in any year, and null otherwise so the
 * processor tries the next handler.
 */
package com.lanvodex.android.love.dates.handlers;

import android.content.Context;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.dates.AbstractDateHandler;

import org.joda.time.DateTime;

public class February14DateHandler extends AbstractDateHandler {

    public February14DateHandler(Context context, DateTime loveStartDate, DateTime currentDate) {
        super(context, loveStartDate, currentDate);
    }

    @Override
    public String getResult() {

        // The start date is ignored; only today's month and day count.
        if (currentDate.getMonthOfYear() == 2 && currentDate.getDayOfMonth() == 14) {
            return context.getString(R.string.date_february_14);
        }

        return null;
    }
}
