/*
 * Shows the close price as an indicator. The constructor registers one line plot, 1 dp thick, that
 * reads each bar's close, then calls clampParams, and getName2 reports the fixed label CLOSE.
 */
package com.caltezo.chart.kline;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.layer.BaseRenderer;

/**
 * 以指标的形式显示一条收盘价线.
 */
public final class CloseLine extends IndicatorBase {

	public CloseLine(String id) {
		super(id);
		
		int thickness = BaseRenderer.dpToPx(1);
		addPlot(new Output("CLOSE",new CloseSource(),Output.Mode.LINE, thickness, (byte) 0));
		
		clampParams();
	}

	@Override
	public final String getName2() {
		return "CLOSE";
	}
		
}
