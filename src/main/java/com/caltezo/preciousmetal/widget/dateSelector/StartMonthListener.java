/*
 * Handles a newly picked start year-month: it moves startSelected into that month, rebuilds the
 * start day list within the range bounds, clamps the selected day into that list, then animates
 * the day picker.
 */
package com.caltezo.preciousmetal.widget.dateSelector;

import java.util.Calendar;

final class StartMonthListener implements PickerView.OnPickerSelectListener {

    final DateRangeSelector owner;

    StartMonthListener(final DateRangeSelector owner) {
        this.owner = owner;
    }

    @Override
    public final void onSelect(final String day) {
        owner.userSelected = true;
        int[] data = new int[2];
        // A label like "2023年03月" splits into "2023" and "03月", giving year 2023 and month 3.
        String[] data1 = day.split("年");
        data[0] = Integer.parseInt(data1[0]);
        data[1] = Integer.parseInt(data1[1].split("月")[0]);
        owner.startSelected.add(Calendar.YEAR, data[0] - owner.startSelected.get(Calendar.YEAR));
        // Calendar months are 0-based. If the current day doesn't exist in the new month,
        // Calendar.add clamps it to the last day, e.g. Mar 31 becomes Feb 28 in 2023.
        owner.startSelected.add(Calendar.MONTH, data[1] - 1 - owner.startSelected.get(Calendar.MONTH));
        final DateRangeSelector owner = this.owner;
        owner.startDays.clear();
        final int year = owner.startSelected.get(Calendar.YEAR);
        final int month = owner.startSelected.get(Calendar.MONTH) + 1;
        final int day2 = owner.startSelected.get(Calendar.DAY_OF_MONTH);
        final int minDay = owner.getMinDayOfMonth(year, month);
        final int maxDay = owner.getMaxDayOfMonth(year, month, owner.startSelected);
        for (int i = minDay; i <= maxDay; i++) {
            owner.startDays.add(DateRangeSelector.formatDay(i));
        }
        owner.startDayPicker.setData(owner.startDays);
        if (day2 > maxDay) {
            owner.startDayPicker.setSelected(DateRangeSelector.formatDay(maxDay));
            owner.startSelected.add(Calendar.DAY_OF_MONTH, maxDay - day2);
        } else if (day2 < minDay) {
            owner.startDayPicker.setSelected(DateRangeSelector.formatDay(minDay));
            owner.startSelected.add(Calendar.DAY_OF_MONTH, minDay - day2);
        } else {
            owner.startDayPicker.setSelected(DateRangeSelector.formatDay(day2));
        }

        DateRangeSelector.playClickAnimation(owner.startDayPicker);
    }
}
