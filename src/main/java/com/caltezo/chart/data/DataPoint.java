package com.caltezo.chart.data;

/**
 * One bar of a series: its time in milliseconds and its open, high, low, close and volume.
 */
public final class DataPoint {
	public final long time;
	public final double open, high, low, close, volume;

	public DataPoint(long time, double open, double high, double low, double close, double volume) {
		this.time = time;
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
		this.volume = volume;
	}
}
