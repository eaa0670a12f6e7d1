/*
 * Panel item that, when a touch selects this panel itself, moves the chart's highlighted index to
 * the touched x.
 */
package com.caltezo.chart.indicator;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.panel.ChartItem;

public final class IndicatorView2 extends ChartItem {
    public IndicatorView2(String path) {
        super(path);
    }

    @Override
    public final ChartItem select(int x, int y) {
        ChartItem item = super.select(x, y);
        if (item == this) {
            ChartManager.getInstance().chartStates.get(getChartId()).updateHighlight(x);
        }
        return item;
    }
}
