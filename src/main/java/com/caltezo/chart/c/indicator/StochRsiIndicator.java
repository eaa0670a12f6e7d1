/*
 * Plots a stochastic RSI. An RSI over N is built into a buffer, and its position within its own
 * M-bar low-to-high band is expressed as a percentage smoothed over P1. A second line averages
 * that result over P2. LC, CLOSE_LC and RSI are registered as series in dependency order before
 * the plots, and clampParams runs last.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.Absolute;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.LabelledIndicator;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.Maximum;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.RollingMax;
import com.caltezo.chart.indicator.Indicators.RollingMin;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;
import com.caltezo.chart.indicator.Indicators.SmoothedAverage;

public final class StochRsiIndicator extends IndicatorBase {
	@Override
	public final String getName2() {
		return "STOCHRSI";
	}

	public StochRsiIndicator(String name) {
		super(name);

		NamedConstant N = new NamedConstant("N", 3, 100, 14);
		NamedConstant M = new NamedConstant("M", 3, 100, 14);
		NamedConstant P1 = new NamedConstant("P1", 2, 50, 3);
		NamedConstant P2 = new NamedConstant("P2", 2, 50, 3);
		addRange(N);
		addRange(M);
		addRange(P1);
		addRange(P2);

		NamedBuffer LC = new NamedBuffer("LC", new Lagged(new CloseSource(),
				new Constant(1)));
		addSeries(LC);
		NamedBuffer CLOSE_LC = new NamedBuffer("CLOSE_LC", new Difference(
				new CloseSource(), LC));
		addSeries(CLOSE_LC);
		// Built the same way as the RsiIndicator lines: smoothed upward changes divided by
		// smoothed absolute changes, times 100, here over N.
		NamedBuffer RSI = new NamedBuffer(
				"RSI",
				new Product(new Ratio(new SmoothedAverage(new Maximum(CLOSE_LC,
						new Constant(0)), N, new Constant(1)),
						new SmoothedAverage(new Absolute(CLOSE_LC), N,
								new Constant(1))), new Constant(100)));
		addSeries(RSI);
		// The numerator and the denominator are each averaged over P1 before dividing, rather than
		// averaging the ratio. For example, RSI 60 with an M-bar low of 40 and high of 80 gives 20
		// / 40 * 100 = 50 when those values hold across the P1 window.
		Output STOCHRSI = new Output(
				"STOCHRSI",
				new Product(
						new Ratio(
								new SimpleAverage(new Difference(RSI,
										new RollingMin(RSI, M)), P1),
								new SimpleAverage(new Difference(new RollingMax(
										RSI, M), new RollingMin(RSI, M)), P1)),
						new Constant(100)));
		addPlot(STOCHRSI);
		addPlot(new LabelledIndicator("MA", new SimpleAverage(STOCHRSI, P2)));

		clampParams();
	}
}
