/*
 * Fills the bounds of the panel stored under the item key with one color taken from the scheme.
 * Subclasses reuse the fill paint and override draw to limit when or where the fill happens.
 */
package com.caltezo.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.theme.ColorScheme;

/**
 * Fills the panel rectangle.
 */
public class RectRenderer extends BaseRenderer {

	/**
	 * The paint is protected so that subclasses drawing their own rects keep the same color.
	 */
	protected final Paint fillPaint = new Paint();

	public RectRenderer(final String itemKey) {
		super(itemKey);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override public void applyStyle(final ColorScheme colorScheme) {
		// The color comes from the scheme's getInvalidIndex value.
		fillPaint.setColor(colorScheme.getInvalidIndex());
	}

	@Override public void draw(final Canvas canvas) {
		final ChartManager chartManager = ChartManager.getInstance();
		final ChartItem panel = chartManager.panels.get(itemKey());
		final Rect rect = panel.getBounds();
		canvas.drawRect(rect, fillPaint);
	}
}
