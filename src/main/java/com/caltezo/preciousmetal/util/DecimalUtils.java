/*
 * Formats doubles to two decimal places, with a dash placeholder for values below 0.01.
 */
package com.caltezo.preciousmetal.util;

import java.text.DecimalFormat;

/**
 * 格式化数据工具类
 */
public final class DecimalUtils {

    public static String format2(double number) {
        return new DecimalFormat("0.00").format(number);
    }

    public static String formatOrDash(double number) {
        // Zero and negative values also show "--.--".
        return number < 0.01 ? "--.--" : new DecimalFormat("0.00").format(number);
    }
}
