package com.caltezo.chart.data;

/**
 * A source of values that a panel's value scale spans: ChartManager keeps them under the panel key
 * plus ".m" or ".s", resets them when the series changes and reads their bounds over the visible bars.
 */
public abstract class DataSource extends IndicatorBase {
	public DataSource(final String key) {
		super(key);
	}
}
