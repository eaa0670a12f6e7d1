package com.caltezo.chart.state;

/**
 * The visible window, scale, highlight and baseline of one chart; ChartManager keeps one per chart
 * key. Candle charts use it as is, time-share charts use LineIndicator.
 */
public class ChartState extends IndicatorBase {
	public ChartState(String rootPrefix) {
		super(rootPrefix);
	}
}
