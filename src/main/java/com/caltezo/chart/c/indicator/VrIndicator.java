/*
 * Plots a volume ratio and its moving average over M. Volume from the last N bars is split by
 * comparing each close with the previous one: TH sums volume on rising bars, TL on falling bars
 * and TQ on unchanged bars. All three buffers read one shared lagged-close buffer and are
 * registered before the plots.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Conditional;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Equal;
import com.caltezo.chart.indicator.Indicators.GreaterThan;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.LessThan;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.RollingSum;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;
import com.caltezo.chart.indicator.Indicators.Sum;
import com.caltezo.chart.indicator.Indicators.VolumeSource;

public final class VrIndicator extends IndicatorBase {
	@Override
	public final String getName2() {
		return "VR";
	}

	public VrIndicator(String name) {
		super(name);

		NamedConstant N = new NamedConstant("N", 2, 100, 26);
		NamedConstant M = new NamedConstant("M", 2, 100, 6);
		addRange(N);
		addRange(M);

		NamedBuffer REF_CLOSE_1 = new NamedBuffer("REF_CLOSE_1",
				new Lagged(new CloseSource(), new Constant(1)));
		addSeries(REF_CLOSE_1);
		NamedBuffer TH = new NamedBuffer("TH", new RollingSum(new Conditional(
				new GreaterThan(new CloseSource(), REF_CLOSE_1),
				new VolumeSource(), new Constant(0)), N));
		addSeries(TH);
		NamedBuffer TL = new NamedBuffer("TL", new RollingSum(new Conditional(
				new LessThan(new CloseSource(), REF_CLOSE_1),
				new VolumeSource(), new Constant(0)), N));
		addSeries(TL);
		NamedBuffer TQ = new NamedBuffer("TQ", new RollingSum(new Conditional(
				new Equal(new CloseSource(), REF_CLOSE_1), new VolumeSource(),
				new Constant(0)), N));
		addSeries(TQ);
		// Computes (2 * TH + TQ) / (2 * TL + TQ) * 100, so volume on unchanged bars counts on both
		// sides. For example, TH 300, TL 200 and TQ 100 give 700 / 500 * 100 = 140.
		Output VR = new Output("VR", new Product(new Ratio(new Sum(new Product(
				TH, new Constant(2)), TQ), new Sum(new Product(TL, new Constant(
				2)), TQ)), new Constant(100)));
		addPlot(VR);
		addPlot(new Output("MAVR", new SimpleAverage(VR, M)));

		clampParams();
	}
}
