/*
 * Exposes an indicator's plots as a chart data source: the indicator is computed over the chart's
 * bars when attached and on each reset, and per-index value bounds are taken across all its plots.
 */
package com.caltezo.chart.indicator;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataSource;

/**
 * Data series whose values come from the outputs of an indicator.
 */
public final class IndicatorSeries extends DataSource {
    public IndicatorBase indicator;

    public final void setIndicator(IndicatorBase indicator) {
        this.indicator = indicator;
        BarSeries bs = ChartManager.getInstance().seriesMap.get(this.getChartId());
        if (bs != null) {
            this.indicator.compute(bs);
        }
    }

    public IndicatorSeries(String path) {
        super(path);
    }

    @Override
    public final void reset() {
        BarSeries bs = ChartManager.getInstance().seriesMap.get(this.getChartId());
        if (bs.bars.size() > 0) {
            // Status 1 clears all computed values first; any other status lets compute extend the
            // existing samples.
            if (bs.getStatus() == 1) {
                this.indicator.reset();
            }
            this.indicator.compute(bs);
        }
    }

    @Override
    protected final boolean evaluateAt(int index, double[] bounds) {
        // Starts at the widest doubles so any real value narrows them; if every plot is NaN at the
        // index, false is returned and the bounds stay at those extremes.
        bounds[0] = 1.7976931348623157E308D;
        bounds[1] = -1.7976931348623157E308D;

        int size = this.indicator.plots.size();
        boolean found = false;
        for (int i = 0; i < size; i++) {
            double val = this.indicator.plots.get(i).valueAt(index);
            if (!Double.isNaN(val)) {
                if (bounds[0] > val) {
                    bounds[0] = val;
                }
                if (bounds[1] < val) {
                    bounds[1] = val;
                }
                found = true;
            }
        }
        return found;
    }
}
