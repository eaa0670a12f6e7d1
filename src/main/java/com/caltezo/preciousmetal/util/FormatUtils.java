/*
 * Holds shared date and number formatters as static fields and wraps them in small helpers that
 * print zero as a dash placeholder.
 */
package com.caltezo.preciousmetal.util;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化数据工具类，缓存DateFormat
 */
public final class FormatUtils {

    public static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat monthDayFormat = new SimpleDateFormat("MMdd");
    /**
     * The instance initializer runs after the HalfUpDecimalFormat constructor, so DOWN replaces
     * its rounding mode and prices are cut toward zero: 3.679 prints as "3.67".
     */
    public static final DecimalFormat priceRoundDownFormat = new HalfUpDecimalFormat("0.00") {
        {
            setRoundingMode(RoundingMode.DOWN);
        }
    };
    public static final DecimalFormat twoDecimalFormat = new HalfUpDecimalFormat("0.00");
    /**
     * Drops trailing zeros: 2.50 prints as "2.5" and 3.0 as "3".
     */
    public static final DecimalFormat optionalDecimalFormat = new HalfUpDecimalFormat("0.##");

    public static String formatTime(long timeMillis) {
        // A zero timestamp shows as "--:--:--"; any other value is printed in the device time
        // zone.
        return timeMillis == 0 ? "--:--:--" : timeFormat.format(new Date(timeMillis));
    }

    public static String formatPrice(double price) {
        return priceRoundDownFormat.format(price);
    }

    public static String formatPriceOrDash(double price) {
        // Only exactly 0 gets the dash, unlike DecimalUtils.formatOrDash.
        return price == 0 ? "--.--" : priceRoundDownFormat.format(price);
    }

    public static String formatTwoDecimals(double number) {
        return twoDecimalFormat.format(number);
    }

    public static String formatOptionalDecimals(double number) {
        return optionalDecimalFormat.format(number);
    }
}
