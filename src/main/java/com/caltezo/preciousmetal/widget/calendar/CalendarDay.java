package com.caltezo.preciousmetal.widget.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * A day picked on the calendar (month counted from 0, as in Calendar).
 */
public final class CalendarDay {
    private final int year, month, day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * The start of that day in the default time zone.
     */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }
}
