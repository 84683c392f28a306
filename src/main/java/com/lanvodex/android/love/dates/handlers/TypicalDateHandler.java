/*
 * Formats the time from the start date to now as text built from years, months, weeks and days,
 * each count followed by a word form from WordFormUtils.getWordForm. A Joda Period splits the
 * span, and a chain of branches picks the layout by which of the four parts are zero. Two parts
 * are joined by the and-word, longer lists get commas first. A start after now gives the
 * incorrect-date text.
 */
package com.lanvodex.android.love.dates.handlers;

import android.content.Context;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.dates.AbstractDateHandler;
import com.lanvodex.date.WordFormUtils;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class TypicalDateHandler extends AbstractDateHandler {

    public TypicalDateHandler(Context context, DateTime loveStartDateTime, DateTime currentDateTime) {
        super(context, loveStartDateTime, currentDateTime);
    }

    @Override
    public String getResult() {

        // Returning here keeps the period below non-negative, so each part is either zero or
        // positive and the branches can test them that way.
        if (currentDate.isBefore(loveStartDate)) {
            return context.getString(R.string.incorrect_date);
        }

        // Each word set holds three forms from resources, handed with a count to
        // WordFormUtils.getWordForm to choose the word written after that number.
        final String[] yearWordForm = {
                context.getString(R.string.year_word_form_1),
                context.getString(R.string.year_word_form_2),
                context.getString(R.string.year_word_form_3)
        };

        final String[] monthWordForm = {
                context.getString(R.string.month_word_form_1),
                context.getString(R.string.month_word_form_2),
                context.getString(R.string.month_word_form_3)
        };

        final String[] weekWordForm = {
                context.getString(R.string.week_word_form_1),
                context.getString(R.string.week_word_form_2),
                context.getString(R.string.week_word_form_3)
        };

        final String[] dayWordForm = {
                context.getString(R.string.day_word_form_1),
                context.getString(R.string.day_word_form_2),
                context.getString(R.string.day_word_form_3)
        };

        // The and-word joins the last part to the rest, and the just-word prefixes the days-only
        // text.
        final String and = context.getString(R.string.and);
        final String just = context.getString(R.string.just);

        // The standard Joda period splits the span into years, months, weeks, days and smaller
        // fields that no branch reads. For example, one month, 15 days and 12 hours after the
        // start gives 1 month, 2 weeks and 1 day.
        Period lovePeriod = new Period(loveStartDate, currentDate);

        int yearsDiff = lovePeriod.getYears();
        int monthDiff = lovePeriod.getMonths();
        int weeksDiff = lovePeriod.getWeeks();
        int daysDiff = lovePeriod.getDays();

        String result;

        // All four parts zero means under a day has passed, which with a midnight start covers the
        // whole start date.
        if (yearsDiff == 0 && monthDiff == 0 && weeksDiff == 0 && daysDiff == 0) {
            result = context.getString(R.string.less_than_one_day);
        } else if
                (yearsDiff == 0 && monthDiff == 0 && weeksDiff == 0 && daysDiff > 0) {
            // Only the days-only text gets the just prefix and an exclamation mark, so 3 days
            // gives the just-word, 3, the day word and the mark.
            result = just + " " + daysDiff + " " + WordFormUtils.getWordForm(daysDiff, dayWordForm) + "!";
        } else if
                (yearsDiff == 0 && monthDiff == 0 && weeksDiff > 0 && daysDiff == 0) {
            result = weeksDiff + " " + WordFormUtils.getWordForm(weeksDiff, weekWordForm);
        } else if
                (yearsDiff == 0 && monthDiff == 0 && weeksDiff > 0 && daysDiff > 0) {
            // Two parts are joined by the and-word without a comma, as in 2 weeks and 5 days.
            result = weeksDiff + " " + WordFormUtils.getWordForm(weeksDiff, weekWordForm) +
                    " " + and + " " + daysDiff + " " + WordFormUtils.getWordForm(daysDiff, dayWordForm);
        } else if
                (yearsDiff == 0 && monthDiff > 0 && weeksDiff == 0 && daysDiff == 0) {
            result = monthDiff + " " + WordFormUtils.getWordForm(monthDiff, monthWordForm);
        } else if
                (yearsDiff == 0 && monthDiff > 0 && weeksDiff == 0 && daysDiff > 0) {
            result = monthDiff + " " + WordFormUtils.getWordForm(monthDiff, monthWordForm) +
                    " " + and + " " + daysDiff + " " + WordFormUtils.getWordForm(daysDiff, dayWordForm);
        } else if
                (yearsDiff == 0 && monthDiff > 0 && weeksDiff > 0 && daysDiff == 0) {
            result = monthDiff + " " + WordFormUtils.getWordForm(monthDiff, monthWordForm) +
                    " " + and + " " + weeksDiff + " " + WordFormUtils.getWordForm(weeksDiff, weekWordForm);
        } else if
                (yearsDiff == 0 && monthDiff > 0 && weeksDiff > 0 && daysDiff > 0) {
            // Three or more parts put commas between the leading ones and the and-word before the
            // last; the earlier example gives 1 month, 2 weeks and 1 day.
            result = monthDiff + " " + WordFormUtils.getWordForm(monthDiff, monthWordForm) + ", " +
                    weeksDiff + " " + WordFormUtils.getWordForm(weeksDiff, weekWordForm) +
                    " " + and + " " + daysDiff + " " + WordFormUtils.getWordForm(daysDiff, dayWordForm);
        } else if
                (yearsDiff > 0 && monthDiff == 0 && weeksDiff == 0 && daysDiff > 0) {
            // Branches with a year count repeat the same patterns with the year first, and any
            // part that is zero is left out of the text.
            result = yearsDiff + " " + WordFormUtils.getWordForm(yearsDiff, yearWordForm) +
                    " " + and + " " + daysDiff + " " + WordFormUtils.getWordForm(daysDiff, dayWordForm);
        } else if
                (yearsDiff > 0 && monthDiff == 0 && weeksDiff > 0 && daysDiff == 0) {
            result = yearsDiff + " " + WordFormUtils.getWordForm(yearsDiff, yearWordForm) +
                    " " + and + " " + weeksDiff + " " + WordFormUtils.getWordForm(weeksDiff, weekWordForm);
        } else if
                (yearsDiff > 0 && monthDiff == 0 && weeksDiff > 0 && daysDiff > 0) {
            result = yearsDiff + " " + WordFormUtils.getWordForm(yearsDiff, yearWordForm) + ", " +
                    weeksDiff + " " + WordFormUtils.getWordForm(weeksDiff, weekWordForm) +
                    " " + and + " " + daysDiff + " " + WordFormUtils.getWordForm(daysDiff, dayWordForm);
        } else if
                (yearsDiff > 0 && monthDiff > 0 && weeksDiff == 0 && daysDiff == 0) {
            result = yearsDiff + " " + WordFormUtils.getWordForm(yearsDiff, yearWordForm) +
                    " " + and + " " + monthDiff + " " + WordFormUtils.getWordForm(monthDiff, monthWordForm);
        } else if
                (yearsDiff > 0 && monthDiff > 0 && weeksDiff == 0 && daysDiff > 0) {
            result = yearsDiff + " " + WordFormUtils.getWordForm(yearsDiff, yearWordForm) + ", " +
                    monthDiff + " " + WordFormUtils.getWordForm(monthDiff, monthWordForm) +
                    " " + and + " " + daysDiff + " " + WordFormUtils.getWordForm(daysDiff, dayWordForm);
        } else if
                (yearsDiff > 0 && monthDiff > 0 && weeksDiff > 0 && daysDiff == 0) {
            result = yearsDiff + " " + WordFormUtils.getWordForm(yearsDiff, yearWordForm) + ", " +
                    monthDiff + " " + WordFormUtils.getWordForm(monthDiff, monthWordForm) +
                    " " + and + " " + weeksDiff + " " + WordFormUtils.getWordForm(weeksDiff, weekWordForm);
        } else if
                (yearsDiff > 0 && monthDiff > 0 && weeksDiff > 0 && daysDiff > 0) {
            result = yearsDiff + " " + WordFormUtils.getWordForm(yearsDiff, yearWordForm) + ", " +
                    monthDiff + " " + WordFormUtils.getWordForm(monthDiff, monthWordForm) + ", " +
                    weeksDiff + " " + WordFormUtils.getWordForm(weeksDiff, weekWordForm) +
                    " " + and + " " + daysDiff + " " + WordFormUtils.getWordForm(daysDiff, dayWordForm);
        } else {
            // Whole years with no months, weeks or days reach this branch, since no case above
            // lists it; both DatesProcessor paths run OurDayDateHandler first, which returns for
            // exactly that span.
            result = context.getString(R.string.incorrect_date);
        }

        return result;
    }
}
