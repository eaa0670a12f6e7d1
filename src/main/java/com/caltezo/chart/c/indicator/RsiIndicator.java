/*
 * Plots three relative strength lines over periods N1, N2 and N3 from one shared series of
 * bar-to-bar close changes. LC holds the previous close and CLOSE_LC holds the change; each is
 * registered once and read by every plot, so the three outputs differ only in the period passed to
 * SmoothedAverage. clampParams runs after all ranges and plots are added.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.Absolute;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.Maximum;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.SmoothedAverage;

public final class RsiIndicator extends IndicatorBase {
	@Override
	public final String getName2() {
		return "RSI";
	}

	public RsiIndicator(String name) {
		super(name);

		NamedConstant N1 = new NamedConstant("N1", 2, 120, 6);
		NamedConstant N2 = new NamedConstant("N2", 2, 250, 12);
		NamedConstant N3 = new NamedConstant("N3", 2, 500, 24);
		addRange(N1);
		addRange(N2);
		addRange(N3);

		NamedBuffer LC = new NamedBuffer("LC", new Lagged(new CloseSource(),
				new Constant(1)));
		addSeries(LC);
		NamedBuffer CLOSE_LC = new NamedBuffer("CLOSE_LC", new Difference(
				new CloseSource(), LC));
		addSeries(CLOSE_LC);
		// Each line divides the smoothed average of upward changes, with negatives clipped to 0 by
		// Maximum, by the smoothed average of absolute changes, then scales by 100. For example,
		// averages of 2 and 4 give 50. The next two plots repeat this with N2 and N3.
		addPlot(new Output("RSI1", new Product(new Ratio(new SmoothedAverage(
				new Maximum(CLOSE_LC, new Constant(0)), N1, new Constant(1)),
				new SmoothedAverage(new Absolute(CLOSE_LC), N1,
						new Constant(1))), new Constant(100))));
		addPlot(new Output("RSI2", new Product(new Ratio(new SmoothedAverage(
				new Maximum(CLOSE_LC, new Constant(0)), N2, new Constant(1)),
				new SmoothedAverage(new Absolute(CLOSE_LC), N2,
						new Constant(1))), new Constant(100))));
		addPlot(new Output("RSI3", new Product(new Ratio(new SmoothedAverage(
				new Maximum(CLOSE_LC, new Constant(0)), N3, new Constant(1)),
				new SmoothedAverage(new Absolute(CLOSE_LC), N3,
						new Constant(1))), new Constant(100))));

		clampParams();
	}
}
