/*
 * Marks the last bar's close on the value scale with a tinted box holding the price at the panel's
 * left edge and a dashed line from that box to the right edge. The value scale is found under the
 * item key with its trailing "Range" part cut off. The mark is drawn only when the series has bars
 * and the close lies within the scale's min and max.
 */
package com.caltezo.chart.layer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.theme.ColorScheme;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Draws the last close price on the left of the panel with a dashed line across it
 */
public final class LastPriceRenderer extends BaseRenderer {

	/**
	 * The format gives exactly two decimals with no grouping, so 1234.5 shows as "1234.50".
	 */
	private NumberFormat priceFormat = NumberFormat.getNumberInstance(Locale.US);
	private Paint fillPaint;
	private Paint linePaint;
	private Paint textPaint;
	private int textHeight;
	private float textBaseline;
	private int padding;

	public LastPriceRenderer(final String itemKey) {
		super(itemKey);
		priceFormat.setGroupingUsed(false);
		priceFormat.setMaximumFractionDigits(2);
		priceFormat.setMinimumFractionDigits(2);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(4), dpToPx(4)}, 1));
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(spToPx(11));
		final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
		// This offset centers the text box on y. For example, top -12 and bottom 3 give textHeight
		// 15 and half 7, so the offset is -7 + 12 = 5 and the baseline sits 5 px below y.
		textBaseline = -(textHeight >> 1) - fontMetrics.top;
		padding = dpToPx(4);
	}

	/**
	 * The colors are fixed constants, with the fill translucent, and the color scheme is not read.
	 */
	@Override public final void applyStyle(final ColorScheme colorScheme) {
		fillPaint.setColor(0x33FF8040);
		linePaint.setColor(0xFFFF8040);
		textPaint.setColor(0xFFFF8040);
	}

	@Override public final void draw(final Canvas canvas) {

		final ChartManager chartManager = ChartManager.getInstance();
		final ChartItem panel = chartManager.panels.get(itemKey());
		// The item key must contain "Range": lastIndexOf returns -1 otherwise, and substring then
		// throws.
		final ValueScale view = chartManager.indicatorViews.get(itemKey().substring(0, itemKey().lastIndexOf("Range")));
		final BarSeries barSeries = chartManager.seriesMap.get(seriesName());
		if (barSeries.bars.size() > 0) {
			final double price = barSeries.bars.get(barSeries.bars.size() - 1).close;
			final String priceText = priceFormat.format(price);
			final int priceWidth = (int) textPaint.measureText(priceText);

			if (!(price < view.min) && !(price > view.max)) {
				final int y = view.toPixel(price);
				final int priceLeft = panel.left;
				// The box is as wide as the price text plus padding on both sides.
				final int priceRight = panel.left + priceWidth + padding * 2;
				final int decorTop = y - (textHeight >> 1);
				final int decorBottom = y + (textHeight >> 1);
				canvas.drawRect(priceLeft, decorTop, priceRight, decorBottom, fillPaint);
				final Path path = new Path();
				path.moveTo(priceRight, y);
				// The dash starts where the box ends, so it never crosses the price text.
				path.lineTo(panel.right, y);
				canvas.drawPath(path, linePaint);
				canvas.drawText(priceText, priceLeft + padding, y + textBaseline, textPaint);
			}
		}
	}
}
