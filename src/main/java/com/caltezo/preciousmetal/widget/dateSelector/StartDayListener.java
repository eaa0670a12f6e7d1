/*
 * Moves the start pick to the chosen day and marks a user selection: a label like "05日" parses to
 * 5, and startSelected shifts by the difference, e.g. -15 from day 20.
 */
package com.caltezo.preciousmetal.widget.dateSelector;

import java.util.Calendar;

final class StartDayListener implements PickerView.OnPickerSelectListener {

    final DateRangeSelector owner;

    StartDayListener(final DateRangeSelector owner) {
        this.owner = owner;
    }

    @Override
    public final void onSelect(final String day) {
        owner.userSelected = true;
        int data = Integer.parseInt(day.replace("日", ""));
        owner.startSelected.add(Calendar.DAY_OF_MONTH, data - owner.startSelected.get(Calendar.DAY_OF_MONTH));
    }
}
