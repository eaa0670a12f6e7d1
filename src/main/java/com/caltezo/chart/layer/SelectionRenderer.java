/*
 * Fills the panel's bounds with the inherited fill paint, but only when the panel, the chart state
 * or the value scale is dirty. Otherwise the earlier fill is left as it is.
 */
package com.caltezo.chart.layer;

import android.graphics.Canvas;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.state.ChartState;

public final class SelectionRenderer extends RectRenderer {

	public SelectionRenderer(final String itemKey) {
		super(itemKey);
	}

	@Override public final void draw(final Canvas canvas) {
		final ChartManager chartManager = ChartManager.getInstance();
		final String selKey = itemKey();
		final ChartState dataView = chartManager.chartStates.get(seriesName());
		final int selIndex = selKey.lastIndexOf("IndicSel");

		//The value scale key is the item key without the "IndicSel" suffix
		final String viewKey = selKey.substring(0, selIndex);
		final ChartItem panel = chartManager.panels.get(selKey);
		final ValueScale view = chartManager.indicatorViews.get(viewKey);
		if (panel.dirty || dataView.dirty || view.dirty) {
			canvas.drawRect(panel.getBounds(), fillPaint);
		}
	}
}
