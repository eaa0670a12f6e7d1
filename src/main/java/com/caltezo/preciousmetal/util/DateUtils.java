/*
 * Date helpers for display. They format epoch millis with a pattern, turn past times into Chinese
 * relative labels, parse strings, and check for weekday, today and weekend. There are two relative
 * formatters, one for millis and one for "yyyy-MM-dd HH:mm:ss" strings; they bound "today" and
 * "this year" differently. yearStart is computed once, when the class loads, and is not updated
 * afterward.
 */
package com.caltezo.preciousmetal.util;

import android.text.TextUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 时间转换类
 */
public final class DateUtils {

    /**
     * Uses the default time zone and locale. The pattern is not checked here, so an invalid one
     * throws IllegalArgumentException.
     */
    public static String formatTime(final long dateTime, final String format) {
        Date date = new Date(dateTime);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String formatTimeOrPlaceholder(final long dateTime, final String format) {
        // Only HH:mm:ss gets a placeholder for zero or negative times. Any other pattern falls
        // through and formats the value, so 0 prints as the epoch in local time.
        if (dateTime <= 0) {
            switch (format) {
                case "HH:mm:ss":
                    return "--:--:--";
                default:
                    break;
            }
        }
        return DateUtils.formatTime(dateTime, format);
    }

    public static String formatRelativeTime(long timestamp) {
        // 无效时间戳
        if (timestamp <= 0) {
            return "";
        }
        long diff = System.currentTimeMillis() - timestamp;

        // 晚于当前
        if (diff < 0) {
            return "";
        }
        // All three counts truncate toward zero. For example, a diff of 90 minutes gives minute
        // 90, hour 1 and day 0, so the 24-hour branch prints HH:mm.
        long minute = diff / (60 * 1000);
        long hour = diff / (60 * 60 * 1000);
        long day = diff / (24 * 60 * 60 * 1000);

        if (minute < 1) {                           // 1分钟以内
            return "刚刚";
        } else if (hour < 1) {                      // 1小时以内
            return minute + "分钟前";
        } else if (day < 1) {                       // 24小时以内
            // Anything under 24 hours shows only the clock time, even when it fell on the previous
            // calendar day.
            return DateUtils.formatTime(timestamp, "HH:mm");
        }

        Date msgTime = new Date(timestamp);         // 更早的时间
        // Past 24 hours, the calendar year decides the format: earlier years get the full date,
        // and the current year drops the year.
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        Calendar msgCalendar = Calendar.getInstance();
        msgCalendar.setTime(msgTime);
        int yearMsg = msgCalendar.get(Calendar.YEAR);

        if (yearMsg < yearNow) {
            return DateUtils.formatTime(timestamp, "yyyy-MM-dd HH:mm");
        } else {
            return DateUtils.formatTime(timestamp, "MM-dd HH:mm");
        }
    }

    /**
     * Returns null for null or empty input and for any parse failure, which is only logged, so
     * callers must check for null.
     */
    public static Date parseDate(String date, String format) {
        Date result = null;
        if (!TextUtils.isEmpty(date)) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(format);
                result = df.parse(date);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public static String getWeekdayName(Date date) {
        String[] weekDaysName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
        // starting at 周日. The clamp keeps the index at 0 or above.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        day = day >= 0 ? day : 0;
        return weekDaysName[day];
    }

    /**
     * Compares calendar fields in the default time zone, so it tests for the same local day, not
     * for "within 24 hours".
     */
    public static boolean isToday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(new Date());
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);

        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    public static boolean isWeekend(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }

    public static String formatRelativeTimestamp(String timestamp) {
        // A null or malformed string makes parse throw, which the catch turns into an empty
        // result.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result;
        try {
            Date date = sdf.parse(timestamp);
            long dateTime = date.getTime();
            long current = System.currentTimeMillis();
            long diffTime = current - dateTime;
            long offset = TimeZone.getDefault().getOffset(current);
            // Counts whole local days since the epoch by shifting current into local time before
            // the integer division by one day.
            long abstractTime = (current + offset) / (24 * 3600 * 1000);
            // This is the start of the current local day, using the zone offset in effect now.
            // With a +8 h offset it is local midnight, i.e. 16:00 UTC of the previous UTC day.
            long today = abstractTime * 24 * 3600 * 1000 - offset;
            // diff is the time elapsed since local midnight, so diffTime < diff means "earlier
            // today". Unlike formatRelativeTime, a time from yesterday evening falls through to
            // the later branches.
            long diff = current - today;

            // Future times give a negative diffTime, so they also show as 刚刚.
            if (diffTime < 60000) {
                result = "刚刚";
            } else if (diffTime < 60 * 60 * 1000) {
                long minutes = diffTime / (60 * 1000);
                result = minutes + "分钟前";
            } else if (diffTime < diff) {
                sdf = new SimpleDateFormat("HH:mm");
                result = sdf.format(date);
            } else if (dateTime > yearStart.getTime()) {
                sdf = new SimpleDateFormat("MM-dd HH:mm");
                result = sdf.format(date);
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                result = sdf.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Local midnight on January 1 of the year current when the class loaded, stored as a
     * java.sql.Timestamp.
     */
    private static Date yearStart;

    static {
        Calendar calendar = Calendar.getInstance();

        Date d = new Date();
        GregorianCalendar c = (GregorianCalendar) Calendar.getInstance();
        c.setTime(d);

        int year = Integer.valueOf(c.get(Calendar.YEAR));

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        d = calendar.getTime();

        Calendar cal = Calendar.getInstance();
        if (d != null) {
            cal.setTime(d);
        }
        // Zeroes hour, minute and second, and then milliseconds, so the instant is exactly
        // midnight of the January 1 built above.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);

        yearStart = new Timestamp(cal.getTimeInMillis());
    }

    public static String formatMonthDay(Date date) {
        // The result is the two-digit month and day joined by a dot.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        return sdf.format(date);
    }
}
