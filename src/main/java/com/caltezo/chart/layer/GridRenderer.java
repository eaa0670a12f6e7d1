/*
 * Draws a dashed horizontal line across the panel at each tick of the value scale. When no panel,
 * chart state or value scale is dirty, the drawing is clipped to the area from the last two
 * visible bars to the panel's right edge, and the canvas state is saved and restored only in that
 * case.
 */
package com.caltezo.chart.layer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;

/**
 * Draws the background grid for the panel.
 */
public final class GridRenderer extends BaseRenderer {

	private final Paint gridPaint = new Paint();

	public GridRenderer(final String itemKey) {
		super(itemKey);
		gridPaint.setStyle(Paint.Style.STROKE);
		// The dash is 2 units on and 6 units off, with the pattern shifted by 1.
		gridPaint.setPathEffect(new DashPathEffect(new float[]{2, 6}, 1));
	}

	@Override public final void applyStyle(final ColorScheme colorScheme) {
		gridPaint.setColor(0xFFD9D9D9);
	}

	@Override public final void draw(final Canvas canvas) {

		final ChartManager chartManager = ChartManager.getInstance();
		final ChartItem panel = chartManager.panels.get(itemKey());
		final ChartState dataView = chartManager.chartStates.get(seriesName());
		final ValueScale view = chartManager.indicatorViews.get(itemKey());

		// With a zero span, toPixel has no range to map ticks onto, so the grid is skipped.
		if (view.getSpan() != 0) {

			int clipStart;
			boolean clipped = false;
			//When nothing is dirty, clip to the area of the last two visible bars
			if (!(panel.dirty || dataView.dirty || view.dirty) && (clipStart = Math.max(dataView.startIndex, dataView.getMaxVisibleIndex() - 2)) > 0) {
				canvas.save();
				canvas.clipRect(dataView.getRightX(clipStart), panel.top, panel.right, panel.bottom);
				clipped = true;
			}
			final int panelLeft = panel.left;
			final int panelRight = panel.right;

			// Every line spans the full panel width, so in the clipped case the clip alone limits
			// what changes.
			for (final double value : view.getTicks()) {
				final int y = view.toPixel(value);
				canvas.drawLine(panelLeft, y, panelRight, y, gridPaint);
			}
			if (clipped) {
				canvas.restore();
			}
		}
	}
}
