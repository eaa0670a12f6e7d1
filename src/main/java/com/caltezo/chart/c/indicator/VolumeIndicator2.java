/*
 * Plots raw volume with two moving averages over M1 and M2. The three plots are added with
 * trailing indices 0, 1 and 2; volume is drawn in Mode.Fourth and both averages in Mode.Second.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.LabelledIndicator;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;
import com.caltezo.chart.indicator.Indicators.VolumeSource;

public final class VolumeIndicator2 extends IndicatorBase {
	@Override
	public final String getName2() {
		return "VOLUME";
	}

	public VolumeIndicator2(String name) {
		super(name);

		NamedConstant M1 = new NamedConstant("M1", 2, 500, 5);
		NamedConstant M2 = new NamedConstant("M2", 2, 500, 10);
		addRange(M1);
		addRange(M2);

		Output VOLUME = new Output("VOLUME", new VolumeSource(),
				Output.Mode.Fourth, 0);
		addPlot(VOLUME);
		// Both averages carry the same label "MA"; only their period and trailing index tell them
		// apart.
		addPlot(new LabelledIndicator("MA",
				new SimpleAverage(VOLUME, M1), Output.Mode.Second, 1));
		addPlot(new LabelledIndicator("MA",
				new SimpleAverage(VOLUME, M2), Output.Mode.Second, 2));

		clampParams();
	}
}
