/*
 * Shows a bottom-anchored dialog with two pickers for the start date and two for the end date,
 * each pair being a year-month picker and a day picker. The constructor builds the dialog and
 * wires the confirm button. show4 must then be called: it fills the picker lists from the allowed
 * range, parsed from the two date strings, and preselects the two dates given in milliseconds. The
 * four picker listener classes write the user's choices into startSelected and endSelected and
 * rebuild the day lists through getMinDayOfMonth, getMaxDayOfMonth and formatDay. On confirm, the
 * chosen days are widened to whole-day millisecond bounds and passed to the DateRangeListener.
 */
package com.caltezo.preciousmetal.widget.dateSelector;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Calendar;

public final class DateRangeSelector {
    private final long animationDuration = 200L;
    /**
     * Set by any picker listener. Confirm reports a range only once this is true; otherwise it
     * just closes the dialog.
     */
    boolean userSelected;
    Context context;
    /**
     * Day entries such as "05日". They are package-private so the month listeners can rebuild them
     * when the month changes.
     */
    ArrayList<String> startDays;
    ArrayList<String> endDays;
    DateRangeListener listener;
    Dialog dialog;
    private Calendar startDate;
    private Calendar endDate;
    private final Calendar minDate;
    private final Calendar maxDate;
    /**
     * Year, month and day of the initially selected start, taken from minDateMills. Months in
     * these fields are 1-based.
     */
    private int startYearMin;
    private int startMonthMin;
    private int startDayMin;
    /**
     * Year, month and day of the initially selected end, taken from maxDateMills.
     */
    private int endYearMax;
    private int endMonthMax;
    private int endDayMax;
    /**
     * Bounds of the selectable range, taken from the two date strings; they limit both the month
     * lists and the day lists.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;
    /**
     * Current picks, seeded in show4 and moved by the listeners. Only their date fields are
     * adjusted until confirm fixes the time of day.
     */
    Calendar startSelected, endSelected;
    private ArrayList<String> startMonths;
    private ArrayList<String> endMonths;
    private PickerView startMonthPicker;
    PickerView startDayPicker;
    private PickerView endMonthPicker;
    PickerView endDayPicker;
    private TextView confirmButton;
    private boolean yearChanged, monthChanged, dayChanged;

    public DateRangeSelector(Context context, String startDateString, String endDateString, long minDateMills, long maxDateMills, DateRangeListener listener) {
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        startSelected = Calendar.getInstance();
        endSelected = Calendar.getInstance();
        this.context = context;
        this.listener = listener;
        // Range bounds come from text in yyyy-MM-dd form, while the initial picks come from epoch
        // milliseconds.
        startDate.setTime(DateUtils.parseDate(startDateString, "yyyy-MM-dd"));
        endDate.setTime(DateUtils.parseDate(endDateString, "yyyy-MM-dd"));
        minDate.setTimeInMillis(minDateMills);
        maxDate.setTimeInMillis(maxDateMills);

        if (dialog == null) {
            dialog = new Dialog(this.context, R.style.time_dialog);
            dialog.setCancelable(true);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.date_dialog_selector);
            final Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtil.from(BaseApplication.getContext()).getScreenWidth();//设置宽度
            window.setAttributes(lp);
        }

        startMonthPicker = (PickerView) dialog.findViewById(R.id.pv_start_month);
        startDayPicker = (PickerView) dialog.findViewById(R.id.pv_start_day);
        endMonthPicker = (PickerView) dialog.findViewById(R.id.pv_end_month);
        endDayPicker = (PickerView) dialog.findViewById(R.id.pv_end_day);
        confirmButton = (TextView) dialog.findViewById(R.id.tv_confirm);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DateRangeSelector.this.listener != null) {
                    // Without any picker interaction the dialog closes without calling the
                    // listener.
                    if (userSelected) {
                        Calendar calendarStart = startSelected;
                        // The start is widened to 00:00:00.000 and the end to 23:59:59.999 of
                        // their days, so picking 2023-03-05 for both still gives d1 < d2 and
                        // covers the whole day.
                        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
                        calendarStart.set(Calendar.MINUTE, 0);
                        calendarStart.set(Calendar.SECOND, 0);
                        calendarStart.set(Calendar.MILLISECOND, 0);
                        long d1 = calendarStart.getTimeInMillis();
                        Calendar calendarEnd = endSelected;
                        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
                        calendarEnd.set(Calendar.MINUTE, 59);
                        calendarEnd.set(Calendar.SECOND, 59);
                        calendarEnd.set(Calendar.MILLISECOND, 999);
                        long d2 = calendarEnd.getTimeInMillis();
                        // An inverted range keeps the dialog open and shows a toast, so the user
                        // can adjust the pickers.
                        if (d1 > d2) {
                            Toast.makeText(DateRangeSelector.this.context, "开始时间不能大于结束时间!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        DateRangeSelector.this.listener.onRangeSelected(d1, d2);
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Pads values under 10 to two digits, e.g. 7 -> "07" and 12 -> "12". The listeners parse these
     * labels back with Integer.parseInt.
     */
    private static String padNumber(int originNumber) {
        return (originNumber < 10 ? "0" + originNumber : String.valueOf(originNumber));
    }

    /**
     * For example, (2023, 3) -> "2023年03月". The month listeners split on 年 and 月 to read this
     * back, so the format and the parsing must change together.
     */
    private static String formatYearMonth(int year, int month) {
        StringBuilder formatTime = new StringBuilder();
        formatTime.append(year).append("年").append(padNumber(month)).append("月");
        return formatTime.toString();
    }

    /**
     * For example, 5 -> "05日". The listeners also use this when rebuilding and reselecting day
     * entries.
     */
    static String formatDay(int day) {
        StringBuilder dayBuilder = new StringBuilder();
        dayBuilder.append(padNumber(day)).append("日");
        return dayBuilder.toString();
    }

    /**
     * If the range is empty or inverted, this only shows a toast and the dialog never opens.
     */
    public final void show4() {
        if (startDate.getTime().getTime() >= endDate.getTime().getTime()) {
            Toast.makeText(context, "start>end", Toast.LENGTH_LONG).show();
        } else {
            startYearMin = minDate.get(Calendar.YEAR);
            startMonthMin = minDate.get(Calendar.MONTH) + 1;
            startDayMin = minDate.get(Calendar.DAY_OF_MONTH);
            endYearMax = maxDate.get(Calendar.YEAR);
            endMonthMax = maxDate.get(Calendar.MONTH) + 1;
            endDayMax = maxDate.get(Calendar.DAY_OF_MONTH);
            startYear = startDate.get(Calendar.YEAR);
            startMonth = startDate.get(Calendar.MONTH) + 1;
            startDay = startDate.get(Calendar.DAY_OF_MONTH);
            endYear = endDate.get(Calendar.YEAR);
            endMonth = endDate.get(Calendar.MONTH) + 1;
            endDay = endDate.get(Calendar.DAY_OF_MONTH);
            // Calendar months are 0-based, hence the -1. The time of day stays unchanged here and
            // is fixed on confirm.
            startSelected.set(startYearMin, startMonthMin - 1, startDayMin);
            endSelected.set(endYearMax, endMonthMax - 1, endDayMax);
            // Chooses the list layout by the coarsest field that differs between the bounds: a
            // span of months across years, months within one year, or days within one month.
            yearChanged = startYear != endYear;
            monthChanged = !yearChanged && startMonth != endMonth;
            dayChanged = !monthChanged && startDay != endDay;
            if (startMonths == null) {
                startMonths = new ArrayList<String>();
            }
            if (endMonths == null) {
                endMonths = new ArrayList<String>();
            }
            if (startDays == null) {
                startDays = new ArrayList<String>();
            }
            if (endDays == null) {
                endDays = new ArrayList<String>();
            }
            // The lists are reused across calls to show4, so they are cleared first.
            startMonths.clear();
            startDays.clear();
            endMonths.clear();
            endDays.clear();
            if (yearChanged) {
                // For example, 2022-11-20 to 2023-02-10 gives 2022年11月, 2022年12月, 2023年01月,
                // 2023年02月. Months before the start month in the first year and after the end
                // month in the last year are skipped.
                for (int year = startYear; year <= endYear; year++) {
                    for (int month = 1; month <= 12; month++) {
                        if (year == startYear && month < startMonth) {
                            continue;
                        }
                        if (year == endYear && month > endMonth) {
                            continue;
                        }
                        startMonths.add(formatYearMonth(year, month));
                        endMonths.add(formatYearMonth(year, month));
                    }
                }
                fillDayLists();
            } else if (monthChanged) {
                for (int month = startMonth; month <= endMonth; month++) {
                    startMonths.add(formatYearMonth(startYear, month));
                    endMonths.add(formatYearMonth(startYear, month));
                }
                fillDayLists();
            } else if (dayChanged) {
                startMonths.add(formatYearMonth(startYear, startMonth));
                endMonths.add(formatYearMonth(startYear, startMonth));
                for (int day = startDay; day <= endDay; day++) {
                    startDays.add(formatDay(day));
                    endDays.add(formatDay(day));
                }
            }
            startMonthPicker.setData(startMonths);
            startDayPicker.setData(startDays);
            endMonthPicker.setData(endMonths);
            endDayPicker.setData(endDays);
            // Preselects the initial picks, formatted the same way as the list entries so they
            // match by text.
            startMonthPicker.setSelected(formatYearMonth(startYearMin, startMonthMin));
            startDayPicker.setSelected(formatDay(startDayMin));
            endMonthPicker.setSelected(formatYearMonth(endYearMax, endMonthMax));
            endDayPicker.setSelected(formatDay(endDayMax));
            // A picker with only one entry cannot scroll.
            startMonthPicker.setCanScroll(startMonths.size() > 1);
            endMonthPicker.setCanScroll(endMonths.size() > 1);
            startDayPicker.setCanScroll(startDays.size() > 1);
            endDayPicker.setCanScroll(endDays.size() > 1);
            startMonthPicker.setOnSelectListener(new StartMonthListener(this));
            endMonthPicker.setOnSelectListener(new EndMonthListener(this));
            startDayPicker.setOnSelectListener(new StartDayListener(this));
            endDayPicker.setOnSelectListener(new EndDayListener(this));
            dialog.show();
        }
    }

    /**
     * Builds the day lists for the months that hold the initial picks. Each list runs from 1 (or
     * startDay in the range's first month) up to the month's length (or endDay in its last month).
     * For example, a range of 2023-01-15 to 2023-03-10 with picks in January and March gives
     * 15日..31日 and 01日..10日.
     */
    private void fillDayLists() {
        for (int day = getMinDayOfMonth(startYearMin, startMonthMin); day <= getMaxDayOfMonth(startYearMin, startMonthMin, minDate); day++) {
            startDays.add(formatDay(day));
        }
        for (int day = getMinDayOfMonth(endYearMax, endMonthMax); day <= getMaxDayOfMonth(endYearMax, endMonthMax, maxDate); day++) {
            endDays.add(formatDay(day));
        }
    }

    /**
     * The month length comes from date's own month, so callers must pass a calendar already set to
     * year/month. The year and month arguments only decide whether the range's end day caps the
     * result.
     */
    final int getMaxDayOfMonth(final int year, final int month, final Calendar date) {
        int realMaxDay = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (endYear == year && endMonth == month && endDay <= realMaxDay) {
            realMaxDay = endDay;
        }
        return realMaxDay;
    }

    /**
     * Returns startDay when year/month is the range's first month, otherwise 1.
     */
    final int getMinDayOfMonth(final int year, final int month) {
        int realMinDay = 1;
        if (startYear == year && startMonth == month) {
            realMinDay = startDay;
        }
        return realMinDay;
    }

    /**
     * Receives the start-of-day and end-of-day epoch milliseconds of the chosen range.
     */
    public interface DateRangeListener {
        void onRangeSelected(long minMills, long maxMills);
    }

    /**
     * Fades the view out and back while scaling it to 1.3x and back over 200 ms; the month
     * listeners use it to flag a day picker whose list was just rebuilt.
     */
    static void playClickAnimation(View target) {
        PropertyValuesHolder alphaPropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F, 1.0F);
        PropertyValuesHolder scaleXPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 1.3F, 1.0F);
        PropertyValuesHolder scaleYPropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 1.3F, 1.0F);
        ObjectAnimator.ofPropertyValuesHolder(target, alphaPropertyValuesHolder, scaleXPropertyValuesHolder, scaleYPropertyValuesHolder).setDuration(200L).start();
    }
}
