/*
 * Reads a saved indicator parameter string from private preferences named per indicator, returning
 * "" when the key is absent.
 */
package com.caltezo.chart.indicator;

import com.caltezo.chart.ChartManager;

public final class ParamStore {
    public static String loadParam(String indicatorName, String key) {
        return ChartManager.getInstance().context.getSharedPreferences("IndicatorParam_" + indicatorName, 0)
                .getString(key, "");
    }
}
