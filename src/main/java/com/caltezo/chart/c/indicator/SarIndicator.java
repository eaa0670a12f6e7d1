/*
 * Plots a single parabolic SAR line from four fixed constants passed straight to ParabolicSar.
 * Unlike the other indicators here, it registers no NamedConstant, so these values are never
 * passed to addRange.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.ParabolicSar;

public final class SarIndicator extends IndicatorBase {
	@Override
	public final String getName2() {
		return "SAR";
	}

	public SarIndicator(String name) {
		super(name);

		Constant SAR0 = new Constant(4);
		Constant STEP = new Constant(2);
		Constant INCREMENT = new Constant(2);
		Constant MAXSAR = new Constant(20);

		addPlot(new Output("SAR", new ParabolicSar(SAR0, STEP, INCREMENT,
				MAXSAR), Output.Mode.Sixth, 0));

		clampParams();
	}
}
