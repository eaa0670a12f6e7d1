/*
 * Reacts to a date picked on the calendar: it makes that date the presenter's selected time,
 * rebuilds the four tab dates from it, redraws the tabs, reloads the first page of events and
 * hides the calendar.
 */
package com.caltezo.preciousmetal.ui.economic;

import com.caltezo.preciousmetal.widget.calendar.CalendarDay;
import com.caltezo.preciousmetal.widget.calendar.DateSelectedListener;

final class CalendarDateSelectHandler implements DateSelectedListener {
    private final EconomicCalendarPresenterImpl presenter;

    @Override
    public void onDateSelected(CalendarDay date) {
        this.presenter.selectedTime = date.getDate().getTime();
        // Dates must be rebuilt before showTabs, which reads the presenter's list.
        this.presenter.refreshDates();
        this.presenter.view.showTabs(this.presenter.dates);
        this.presenter.loadData();
        this.presenter.view.hideCalendar();
    }

    CalendarDateSelectHandler(EconomicCalendarPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
