/*
 * Plots two lines, over periods N and N1, each showing how far the close sits below the highest
 * high of its window, as a share of that window's high-low range. The rolling highs and lows for
 * both periods are stored as separate buffers before the plots, and clampParams runs last.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.HighSource;
import com.caltezo.chart.indicator.Indicators.LowSource;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.RollingMax;
import com.caltezo.chart.indicator.Indicators.RollingMin;

public final class WrIndicator extends IndicatorBase {
	@Override
	public final String getName2() {
		return "WR";
	}

	public WrIndicator(String name) {
		super(name);

		NamedConstant N = new NamedConstant("N", 2, 100, 10);
		NamedConstant N1 = new NamedConstant("N1", 2, 100, 6);
		addRange(N);
		addRange(N1);

		NamedBuffer HHV = new NamedBuffer("HHV", new RollingMax(
				new HighSource(), N));
		addSeries(HHV);
		NamedBuffer HHV1 = new NamedBuffer("HHV1", new RollingMax(
				new HighSource(), N1));
		addSeries(HHV1);
		NamedBuffer LLV = new NamedBuffer("LLV", new RollingMin(new LowSource(),
				N));
		addSeries(LLV);
		NamedBuffer LLV1 = new NamedBuffer("LLV1", new RollingMin(
				new LowSource(), N1));
		addSeries(LLV1);
		// Computes (HHV - close) / (HHV - LLV) * 100, so 0 means the close is at the window high
		// and 100 means it is at the low. For example, high 20, low 10 and close 12 give 8 / 10 *
		// 100 = 80.
		addPlot(new Output("WR1", new Product(new Ratio(new Difference(HHV,
				new CloseSource()), new Difference(HHV, LLV)), new Constant(100))));
		addPlot(new Output("WR2", new Product(new Ratio(new Difference(HHV1,
				new CloseSource()), new Difference(HHV1, LLV1)), new Constant(
				100))));

		clampParams();
	}
}
