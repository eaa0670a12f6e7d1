/*
 * A DecimalFormat built with US symbols, so the decimal separator is a dot, and with half-up
 * rounding, so 0.125 with pattern "0.00" formats as "0.13".
 */
package com.caltezo.preciousmetal.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HalfUpDecimalFormat extends DecimalFormat {

    public HalfUpDecimalFormat(String pattern) {
        super(pattern , new DecimalFormatSymbols(Locale.US));
        this.setRoundingMode(RoundingMode.HALF_UP);
    }
}
