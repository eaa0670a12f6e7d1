/*
 * Handles a newly picked end year-month: it moves endSelected into that month, rebuilds the end
 * day list within the range bounds, clamps the selected day into that list, then animates the day
 * picker.
 */
package com.caltezo.preciousmetal.widget.dateSelector;

import java.util.Calendar;

final class EndMonthListener implements PickerView.OnPickerSelectListener {

    final DateRangeSelector owner;

    EndMonthListener(final DateRangeSelector owner) {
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
        owner.endSelected.add(Calendar.YEAR, data[0] - owner.endSelected.get(Calendar.YEAR));
        // Calendar months are 0-based. If the current day doesn't exist in the new month,
        // Calendar.add clamps it to the last day, e.g. Jan 31 becomes Feb 28 in 2023.
        owner.endSelected.add(Calendar.MONTH, data[1] - 1 - owner.endSelected.get(Calendar.MONTH));
        final DateRangeSelector owner = this.owner;
        owner.endDays.clear();
        final int year = owner.endSelected.get(Calendar.YEAR);
        final int month = owner.endSelected.get(Calendar.MONTH) + 1;
        final int day2 = owner.endSelected.get(Calendar.DAY_OF_MONTH);
        final int minDay = owner.getMinDayOfMonth(year, month);
        final int maxDay = owner.getMaxDayOfMonth(year, month, owner.endSelected);
        for (int i = minDay; i <= maxDay; i++) {
            owner.endDays.add(DateRangeSelector.formatDay(i));
        }
        owner.endDayPicker.setData(owner.endDays);
        // Keeps the day inside the range. With the range ending 2023-03-10, moving from 2023-02-20
        // to March gives day 20, so this selects 10日 and shifts endSelected back 10 days.
        if (day2 > maxDay) {
            owner.endDayPicker.setSelected(DateRangeSelector.formatDay(maxDay));
            owner.endSelected.add(Calendar.DAY_OF_MONTH, maxDay - day2);
        } else if (day2 < minDay) {
            owner.endDayPicker.setSelected(DateRangeSelector.formatDay(minDay));
            owner.endSelected.add(Calendar.DAY_OF_MONTH, minDay - day2);
        } else {
            owner.endDayPicker.setSelected(DateRangeSelector.formatDay(day2));
        }

        DateRangeSelector.playClickAnimation(owner.endDayPicker);
    }
}
