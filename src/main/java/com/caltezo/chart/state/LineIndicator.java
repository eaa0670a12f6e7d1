/*
 * Chart state with a fixed body width of 2 and a gap of 1, whose onScale does nothing.
 */
package com.caltezo.chart.state;

public final class LineIndicator extends ChartState {

	@Override
	public final void onScale(int direction) {
		// 不支持缩放
	}
	
	@Override
	public final int getRangeSize() {
		return 2;
	}

	@Override
	public final int getStepSize() {
		return 1;
	}

	public LineIndicator(String rootPrefix) {
		super(rootPrefix);
	}
	
}
