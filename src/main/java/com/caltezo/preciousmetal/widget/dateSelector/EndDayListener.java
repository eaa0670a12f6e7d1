/*
 * Moves the end pick to the chosen day and marks a user selection: a label like "05日" parses to 5,
 * and endSelected shifts by the difference, e.g. -15 from day 20.
 */
package com.caltezo.preciousmetal.widget.dateSelector;

import java.util.Calendar;

final class EndDayListener implements PickerView.OnPickerSelectListener {

    final DateRangeSelector owner;

    EndDayListener(final DateRangeSelector owner) {
        this.owner = owner;
    }

    @Override
    public final void onSelect(final String day) {
        owner.userSelected = true;
        int data = Integer.parseInt(day.replace("日", ""));
        owner.endSelected.add(Calendar.DAY_OF_MONTH, data - owner.endSelected.get(Calendar.DAY_OF_MONTH));
    }
}
