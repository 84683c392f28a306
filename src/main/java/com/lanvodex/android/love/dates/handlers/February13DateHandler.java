/*
 * Returns the February 13 greeting when today is that day in any year, and null otherwise so the
 * processor moves on to the next handler.
 */
package com.lanvodex.android.love.dates.handlers;

import android.content.Context;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.dates.AbstractDateHandler;

import org.joda.time.DateTime;

public class February13DateHandler extends AbstractDateHandler {

    public February13DateHandler(Context context, DateTime loveStartDateTime, DateTime currentDateTime) {
        super(context, loveStartDateTime, currentDateTime);
    }

    @Override
    public String getResult() {

        // Only the current month and day are compared; the start date plays no part.
        if (currentDate.getMonthOfYear() == 2 && currentDate.getDayOfMonth() == 13) {
            return context.getString(R.string.date_february_13);
        }

        return null;
    }
}
