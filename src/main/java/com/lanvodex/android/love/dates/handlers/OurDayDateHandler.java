/*
 * Returns the anniversary text, made of the year count, its year word and the our-day phrase, when
 * now is a whole number of years after the start; otherwise it returns null.
 */
package com.lanvodex.android.love.dates.handlers;

import android.content.Context;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.dates.AbstractDateHandler;
import com.lanvodex.date.WordFormUtils;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class OurDayDateHandler extends AbstractDateHandler {

    public OurDayDateHandler(Context context, DateTime loveStartDate, DateTime currentDate) {
        super(context, loveStartDate, currentDate);
    }

    @Override
    public String getResult() {

        Period lovePeriod = new Period(loveStartDate, currentDate);

        int yearsDiff = lovePeriod.getYears();
        int monthDiff = lovePeriod.getMonths();
        int weeksDiff = lovePeriod.getWeeks();
        int daysDiff = lovePeriod.getDays();

        final String[] yearWordForm = {
                context.getString(R.string.year_word_form_1),
                context.getString(R.string.year_word_form_2),
                context.getString(R.string.year_word_form_3)
        };

        // Hours are ignored, so the whole anniversary day matches: three years and 15 hours after
        // the midnight start gives 3 years, 0 months, 0 weeks and 0 days. A start after now gives
        // negative years and null.
        if (yearsDiff > 0 && monthDiff == 0 && weeksDiff == 0 && daysDiff == 0) {
            return yearsDiff + " " + WordFormUtils.getWordForm(yearsDiff, yearWordForm) + " " + context.getString(R.string.our_day);
        }

        return null;
    }
}
