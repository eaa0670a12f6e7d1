/*
 * Plots the percentage change of the close over N bars, and a moving average of that change over
 * M. The N-bar lagged close is stored once in REF_CLOSE_N and is read both as the base of the
 * difference and as the divisor.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;

public final class RocIndicator extends IndicatorBase {
	@Override
	public final String getName2() {
		return "ROC";
	}

	public RocIndicator(String name) {
		super(name);

		NamedConstant N = new NamedConstant("N", 2, 120, 12);
		NamedConstant M = new NamedConstant("M", 2, 60, 6);
		addRange(N);
		addRange(M);

		NamedBuffer REF_CLOSE_N = new NamedBuffer("REF_CLOSE_N", new Lagged(
				new CloseSource(), N));
		addSeries(REF_CLOSE_N);
		// Computes (close - close N bars ago) / close N bars ago * 100. For example, a close of
		// 110 against 100 gives 10, and 90 against 100 gives -10.
		Output ROC = new Output("ROC", new Product(new Ratio(new Difference(
				new CloseSource(), REF_CLOSE_N), REF_CLOSE_N),
				new Constant(100)));
		addPlot(ROC);
		addPlot(new Output("MAROC", new SimpleAverage(ROC, M)));

		clampParams();
	}
}
