/*
 * Fills its panel's bounds with the inherited fillPaint, but only when that panel or the series'
 * chart state is marked dirty.
 */
package com.caltezo.chart.state;

import android.graphics.Canvas;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.layer.RectRenderer;
import com.caltezo.chart.panel.ChartItem;

public final class RectDrawer extends RectRenderer {

	public RectDrawer(String identifier) {
		super(identifier);
	}

	@Override
	public final void draw(Canvas canvas) {
		ChartManager manager = ChartManager.getInstance();
		ChartItem selection = manager.panels.get(childPrefix());
		IndicatorBase state = manager.chartStates.get(this.rootPrefix());
		if (selection.dirty || state.dirty)
			canvas.drawRect(selection.bounds(), this.fillPaint);
	}
}
