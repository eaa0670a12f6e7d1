/*
 * Gives each bar of a series as a two-value result, low then high, so that bar data can be used
 * wherever an indicator's outputs are read. reset binds to the series' bar list, and evaluateAt
 * reads from it.
 */
package com.caltezo.chart.series;

import java.util.ArrayList;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.data.DataSource;

/**
 * An "indicator" that yields the low and high of each {@link DataPoint} of the series.
 */
public final class LineDataSource extends DataSource {

	private ArrayList<DataPoint> points;

	public LineDataSource(final String indicatorKey) {
		super(indicatorKey);
	}

	@Override public final void reset() {
		final BarSeries barSeries = ChartManager.getInstance().seriesMap.get(seriesName());
		// The list is kept by reference, so bars added later are visible without calling reset
		// again.
		points = barSeries.bars;
	}

	/**
	 * results must hold at least two slots.
	 */
	@Override protected final boolean evaluateAt(final int barIndex, final double[] results) {

		final boolean hasData;
		if (points != null && barIndex >= 0 && barIndex < points.size()) {
			hasData = true;
			final DataPoint dataPoint = points.get(barIndex);
			results[0] = dataPoint.low;
			results[1] = dataPoint.high;
		} else {
			hasData = false;
			results[0] = 0;
			results[1] = 0;
		}
		return hasData;
	}
}
