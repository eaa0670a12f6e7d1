/*
 * Formats epoch-millisecond times in the device's default time zone with three fixed patterns.
 * Each call builds a new SimpleDateFormat, so no formatter is shared between threads.
 */
package com.caltezo.preciousmetal.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatUtils {

    public static String formatDateWithLineBreak(long dateInMillis) {
        // The result spans two lines: yyyy/MM/dd on the first and HH:mm on the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd\nHH:mm");
        Date date = new Date(dateInMillis);
        return format.format(date);
    }

    public static String formatDateTime(long dateInMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(dateInMillis);
        return format.format(date);
    }

    public static String formatDate(long dateInMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(dateInMillis);
        return format.format(date);
    }
}
