/*
 * Plots a running total of volume signed by the close's direction, plus a moving average of that
 * total over M. The lagged-close buffer is built once and read by both VA and the OBV expression,
 * and clampParams runs only after every range and plot is registered.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Conditional;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Equal;
import com.caltezo.chart.indicator.Indicators.GreaterThan;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Negate;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.RollingSum;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;
import com.caltezo.chart.indicator.Indicators.VolumeSource;

public final class ObvIndicator extends IndicatorBase {
	@Override
	public final String getName2() {
		return "OBV";
	}

	public ObvIndicator(String name) {
		super(name);

		NamedConstant M = new NamedConstant("M", 2, 100, 30);
		addRange(M);

		NamedBuffer REF_CLOSE_1 = new NamedBuffer("REF_CLOSE_1",
				new Lagged(new CloseSource(), new Constant(1)));
		addSeries(REF_CLOSE_1);
		NamedBuffer VA = new NamedBuffer(
				"VA",
				new Conditional(new GreaterThan(new CloseSource(),
						REF_CLOSE_1), new VolumeSource(), new Negate(
						new VolumeSource())));
		addSeries(VA);
		// Ties are sent to 0 here because VA alone would give negative volume when the close
		// equals the prior close. For example, volume 500 adds +500 after a rise, -500 after a
		// fall and 0 when the close is unchanged.
		Output OBV = new Output(
				"OBV",
				new RollingSum(new Conditional(new Equal(new CloseSource(),
						REF_CLOSE_1), new Constant(0), VA), new Constant(0)));
		addPlot(OBV);
		addPlot(new Output("MAOBV", new SimpleAverage(OBV, M)));

		clampParams();
	}
}
