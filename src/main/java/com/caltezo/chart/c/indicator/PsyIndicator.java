/*
 * Plots the percentage of recent bars whose close rose above the previous close, plus a moving
 * average of that percentage over M. Both periods are registered as ranges before the plots, and
 * clampParams is called last.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.CountNonZero;
import com.caltezo.chart.indicator.Indicators.GreaterThan;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;

public final class PsyIndicator extends IndicatorBase {
	@Override
	public final String getName2() {
		return "PSY";
	}

	public PsyIndicator(String name) {
		super(name);

		NamedConstant N = new NamedConstant("N", 2, 100, 12);
		NamedConstant M = new NamedConstant("M", 2, 100, 6);
		addRange(N);
		addRange(M);

		// N serves both as the counting window and as the divisor. For example, 9 non-zero
		// comparisons among the last 12 give 9 / 12 * 100 = 75.
		Output PSY = new Output(
				"PSY",
				new Product(
						new Ratio(
								new CountNonZero(new GreaterThan(
										new CloseSource(), new Lagged(
												new CloseSource(),
												new Constant(1))), N), N),
						new Constant(100)));
		addPlot(PSY);
		addPlot(new Output("PSYMA", new SimpleAverage(PSY, M)));

		clampParams();
	}
}
