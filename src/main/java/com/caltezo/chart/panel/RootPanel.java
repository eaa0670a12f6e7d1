package com.caltezo.chart.panel;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.caltezo.chart.ChartManager;

/**
 * The top of a chart's layout. It keeps the chart's picture in a bitmap, so ChartManager.draw only
 * repaints what changed (often the last two bars), and onDraw puts the bitmap on the view.
 */
public final class RootPanel extends CompositeLayer {
	private Bitmap bitmap;
	private Canvas canvas;

	public RootPanel(String key) {
		super(key);
	}

	/**
	 * A new size gets a new bitmap, which is then drawn whole.
	 */
	public void onMeasure(int width, int height) {
		if (width <= 0 || height <= 0)
			return;
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			refresh();
		}
	}

	/**
	 * The canvas over the bitmap, for ChartManager.draw.
	 */
	public Canvas getCanvas() {
		return canvas;
	}

	/**
	 * Marks every panel, the state and the scales of this chart dirty, so the next draw repaints
	 * the whole bitmap.
	 */
	public void refresh() {
		ChartManager manager = ChartManager.getInstance();
		for (ChartItem panel : manager.panels.values()) {
			if (panel.getChartKey().equals(getChartKey()))
				panel.dirty = true;
		}
		manager.invalidate(getChartKey());
	}

	public void onDraw(Canvas target) {
		if (bitmap != null)
			target.drawBitmap(bitmap, left, top, null);
	}
}
