/*
 * Plots the one-bar percentage change of a triple exponential average of the close, plus a moving
 * average of that change over M. The triple average is kept in the MTR buffer, so the current and
 * lagged values both read the same series.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.ExponentialAverage;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;

public final class TrixIndicator extends IndicatorBase {
	@Override
	public final String getName2() {
		return "TRIX";
	}

	public TrixIndicator(String name) {
		super(name);

		NamedConstant N = new NamedConstant("N", 2, 100, 12);
		NamedConstant M = new NamedConstant("M", 2, 100, 9);
		addRange(N);
		addRange(M);

		NamedBuffer MTR = new NamedBuffer("MTR", new ExponentialAverage(
				new ExponentialAverage(new ExponentialAverage(
						new CloseSource(), N), N), N));
		addSeries(MTR);
		// Computes (MTR - previous MTR) / previous MTR * 100. For example, MTR moving from 100 to
		// 101 gives 1.
		Output TRIX = new Output("TRIX", new Product(new Ratio(new Difference(
				MTR, new Lagged(MTR, new Constant(1))), new Lagged(MTR,
				new Constant(1))), new Constant(100)));
		addPlot(TRIX);
		addPlot(new Output("MATRIX", new SimpleAverage(TRIX, M)));

		clampParams();
	}
}
