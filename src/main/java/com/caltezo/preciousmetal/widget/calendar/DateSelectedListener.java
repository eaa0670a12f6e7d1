/*
 * Callback that receives the CalendarDay chosen on the calendar.
 */
package com.caltezo.preciousmetal.widget.calendar;

public interface DateSelectedListener {
    void onDateSelected(CalendarDay date);
}
