package com.caltezo.chart.series;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.layer.RectRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.state.ChartState;

/**
 * Fills the panel background; only the area of the last two bars when nothing is dirty.
 */
public final class HighlightRenderer extends RectRenderer {

	public HighlightRenderer(final String itemKey) {
		super(itemKey);
	}

	/**
	 * The whole panel is filled whenever the panel, chart state or value scale is dirty.
	 */
	@Override public final void draw(final Canvas canvas) {

		final ChartManager chartManager = ChartManager.getInstance();
		final ChartItem panel = chartManager.panels.get(itemKey());
		final ChartState dataView = chartManager.chartStates.get(seriesName());
		final ValueScale view = chartManager.indicatorViews.get(itemKey());

		final Rect rect = panel.getBounds();
		//When nothing is dirty, limit the rect to the last two visible bars
		if (!(panel.dirty || dataView.dirty || view.dirty)) {
			// For example, startIndex 10 and max visible index 50 start the fill at bar 48; the
			// max keeps it from starting before startIndex.
			rect.left = dataView.getXOf(Math.max(dataView.startIndex, dataView.getMaxVisibleIndex() - 2));
		}
		canvas.drawRect(rect, fillPaint);
	}
}
