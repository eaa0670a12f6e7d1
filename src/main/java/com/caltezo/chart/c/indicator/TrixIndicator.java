package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.CloseSource;
import com.caltezo.chart.indicator.Constant;
import com.caltezo.chart.indicator.Difference;
import com.caltezo.chart.indicator.ExponentialAverage;
import com.caltezo.chart.indicator.Lagged;
import com.caltezo.chart.indicator.NamedBuffer;
import com.caltezo.chart.indicator.NamedConstant;
import com.caltezo.chart.indicator.Output;
import com.caltezo.chart.indicator.Product;
import com.caltezo.chart.indicator.Ratio;
import com.caltezo.chart.indicator.SimpleAverage;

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

		// The close is smoothed by three nested exponential averages, all over the same N.
		NamedBuffer MTR = new NamedBuffer("MTR", new ExponentialAverage(
				new ExponentialAverage(new ExponentialAverage(
						new CloseSource(), N), N), N));
		addSeries(MTR);
		// Percent change of MTR from one bar to the next: 100 then 101 gives 1.
		Output TRIX = new Output("TRIX", new Product(new Ratio(new Difference(
				MTR, new Lagged(MTR, new Constant(1))), new Lagged(MTR,
				new Constant(1))), new Constant(100)));
		addPlot(TRIX);
		// MATRIX averages TRIX itself, not MTR.
		addPlot(new Output("MATRIX", new SimpleAverage(TRIX, M)));

		clampParams();
	}
}
