package com.lanvodex.android.love.dates.handlers;

import android.content.Context;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.dates.AbstractDateHandler;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class NewbiesDateHandler extends AbstractDateHandler {

    public NewbiesDateHandler(Context context, DateTime loveStartDate, DateTime currentDate) {
        super(context, loveStartDate, currentDate);
    }

    @Override
    public String getResult() {

        Period lovePeriod = new Period(loveStartDate, currentDate);

        int yearsDiff = lovePeriod.getYears();
        int monthDiff = lovePeriod.getMonths();
        int weeksDiff = lovePeriod.getWeeks();
        int daysDiff = lovePeriod.getDays();

        // True for under a full day from the midnight start, which covers the whole start date.
        // A start after now, such as tomorrow, is left to the incorrect-date text.
        if (!currentDate.isBefore(loveStartDate) && yearsDiff == 0 && monthDiff == 0 && weeksDiff == 0 && daysDiff == 0) {
            return context.getString(R.string.newbies);
        }

        return null;
    }
}
