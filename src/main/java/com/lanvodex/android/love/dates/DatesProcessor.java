/*
 * Picks the one text a widget shows for its stored start date. The constructor turns the widget's
 * day, month and year into a midnight DateTime, reads the current moment once, and builds an
 * ordered handler list. getResult asks each handler in turn and returns the first non-null text,
 * falling back to TypicalDateHandler. getBaseResult tries only the anniversary text and then the
 * elapsed-time text.
 */
package com.lanvodex.android.love.dates;

import android.content.Context;

import com.lanvodex.android.love.R;
import com.lanvodex.android.love.WidgetInfo;
import com.lanvodex.android.love.dates.handlers.February13DateHandler;
import com.lanvodex.android.love.dates.handlers.February14DateHandler;
import com.lanvodex.android.love.dates.handlers.March7DateHandler;
import com.lanvodex.android.love.dates.handlers.March8DateHandler;
import com.lanvodex.android.love.dates.handlers.NewbiesDateHandler;
import com.lanvodex.android.love.dates.handlers.OurDayDateHandler;
import com.lanvodex.android.love.dates.handlers.TypicalDateHandler;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class DatesProcessor {

    private final Context context;

    private final DateTime loveStartDate;
    private final DateTime currentDate;

    private List<AbstractDateHandler> dateHandlers = new ArrayList<AbstractDateHandler>();

    public DatesProcessor(Context context, WidgetInfo widgetInfo) {
        this.context = context;
        // Joda months run from 1 to 12, so the stored month is shifted by one, making a stored 0
        // January; the time is fixed at midnight in the default time zone.
        this.loveStartDate = new DateTime(widgetInfo.getLoveStartYear(), widgetInfo.getLoveStartMonth() + 1, widgetInfo.getLoveStartDay(), 0, 0, 0, 0);
        // Now is read once here and shared by every handler, so all of them judge the same moment.
        this.currentDate = new DateTime();

        prepareDateHandlers();
    }

    /**
     * Order decides which text wins when several apply: the start-date text first, then an exact
     * anniversary, then the holiday greetings, so an anniversary on 14 February shows the
     * anniversary.
     */
    private void prepareDateHandlers() {
        dateHandlers.add(new NewbiesDateHandler(context, loveStartDate, currentDate));
        dateHandlers.add(new OurDayDateHandler(context, loveStartDate, currentDate));
        dateHandlers.add(new February13DateHandler(context, loveStartDate, currentDate));
        dateHandlers.add(new February14DateHandler(context, loveStartDate, currentDate));
        dateHandlers.add(new March7DateHandler(context, loveStartDate, currentDate));
        dateHandlers.add(new March8DateHandler(context, loveStartDate, currentDate));
    }

    public String getResult() {

        String result;

        for (AbstractDateHandler dateHandler : dateHandlers) {
            result = dateHandler.getResult();

            if (result != null) {
                return result;
            }
        }

        // TypicalDateHandler stays out of the list and runs last because it builds a text for
        // every span instead of returning null.
        return new TypicalDateHandler(context, loveStartDate, currentDate).getResult();
    }

    public String getBaseResult() {

        String result;

        List<AbstractDateHandler> baseDateHandlers = new ArrayList<AbstractDateHandler>();
        baseDateHandlers.add(new OurDayDateHandler(context, loveStartDate, currentDate));
        baseDateHandlers.add(new TypicalDateHandler(context, loveStartDate, currentDate));

        for (AbstractDateHandler dateHandler : baseDateHandlers) {
            result = dateHandler.getResult();

            if (result != null) {
                return result;
            }
        }

        return context.getString(R.string.incorrect_date);
    }
}
