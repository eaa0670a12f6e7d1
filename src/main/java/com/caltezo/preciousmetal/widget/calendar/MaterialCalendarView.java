/*
 * Adapts the platform CalendarView: the view registers itself as the platform's date-change
 * listener and turns each picked year, month and day into a CalendarDay for the
 * DateSelectedListener, if one is set. It can also show a given Date as the selected day.
 */
package com.caltezo.preciousmetal.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Date;

/**
 * Month calendar: shows the selected day and reports each day the user picks.
 */
public class MaterialCalendarView extends CalendarView implements CalendarView.OnDateChangeListener {
    private DateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnDateChangeListener(this);
    }

    public void setSelectedDate(Date date) {
        // Not animated, and centred on the date; a null date throws because getTime is called on
        // it.
        setDate(date.getTime(), false, true);
    }

    public void setOnDateChangedListener(DateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        if (listener != null) {
            listener.onDateSelected(new CalendarDay(year, month, dayOfMonth));
        }
    }
}
