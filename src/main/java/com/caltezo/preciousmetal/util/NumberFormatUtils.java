/*
 * Shortens counts with Chinese units and at most two decimals. For example, 12345 becomes 1.23万
 * and 1500 becomes 1.5千, while values below 1000, negatives included, stay as plain numbers.
 */
package com.caltezo.preciousmetal.util;

import java.text.DecimalFormat;

public final class NumberFormatUtils {

    public static String formatCount(int count) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (count >= 10000) {
            return df.format(count / 10000.00) + "万";
        } else if (count >= 1000) {
            return df.format(count / 1000.00) + "千";
        } else {
            return String.valueOf(count);
        }
    }
}
