/*
 * A TextView exposing a formatter set to US locale, so the decimal mark is always a dot, with no
 * grouping and exactly two decimals. For example, 1234.5 becomes "1234.50" and 1234567 becomes
 * "1234567.00".
 */
package com.caltezo.preciousmetal.ui.trade.kline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

public class DataItemInfoView extends TextView {

    public NumberFormat numberFormat;

    public DataItemInfoView(Context context) {
        super(context);
        this.numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
    }

    /**
     * Repeats the formatter setup of the one-argument constructor, since no constructor delegates
     * to another.
     */
    public DataItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
    }

    public DataItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
    }
}
