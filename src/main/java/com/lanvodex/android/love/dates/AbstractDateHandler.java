/*
 * Base for handlers that each turn the start date and the current date into one display text, or
 * return null when they do not apply.
 */
package com.lanvodex.android.love.dates;

import android.content.Context;

import org.joda.time.DateTime;

public abstract class AbstractDateHandler {

    protected final Context context;
    protected final DateTime loveStartDate;
    protected final DateTime currentDate;

    public AbstractDateHandler(Context context, DateTime loveStartDate, DateTime currentDate) {
        this.context = context;
        this.loveStartDate = loveStartDate;
        this.currentDate = currentDate;
    }

    public abstract String getResult();
}
