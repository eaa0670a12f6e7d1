/*
 * Marks the last bar's close with two tinted boxes joined by a dashed line. The box at the left
 * edge holds the price, and the box at the right edge holds its change relative to the chart
 * state's scaleFactor as a percentage. The value scale is found under the item key with its
 * trailing "Range" part cut off. Nothing is drawn unless the series has bars and the close lies
 * within the scale's min and max.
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
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Draws the last close on the left of the panel and its change against the base price on the right
 */
public final class PercentPriceRenderer extends BaseRenderer {

	private NumberFormat priceFormat = NumberFormat.getNumberInstance(Locale.US);
	private NumberFormat percentFormat;
	private Paint fillPaint;
	private Paint linePaint;
	private Paint textPaint;
	private int textHeight;
	private float textBaseline;
	private int padding;

	public PercentPriceRenderer(final String itemKey) {
		super(itemKey);
		priceFormat.setGroupingUsed(false);
		priceFormat.setMaximumFractionDigits(2);
		priceFormat.setMinimumFractionDigits(2);
		// A percent format multiplies by 100 and shows two decimals, so 0.0123 shows as "1.23%".
		percentFormat = NumberFormat.getPercentInstance(Locale.US);
		percentFormat.setGroupingUsed(false);
		percentFormat.setMaximumFractionDigits(2);
		percentFormat.setMinimumFractionDigits(2);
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
		// This offset centers the text vertically on y, half the line height above it.
		textBaseline = -(textHeight >> 1) - fontMetrics.top;
		padding = dpToPx(4);
	}

	/**
	 * The colors are fixed constants and the color scheme is not read.
	 */
	@Override public final void applyStyle(final ColorScheme colorScheme) {
		fillPaint.setColor(0x33FF8040);
		linePaint.setColor(0xFFFF8040);
		textPaint.setColor(0xFFFF8040);
	}

	@Override public final void draw(final Canvas canvas) {

		final ChartManager chartManager = ChartManager.getInstance();
		final ChartItem panel = chartManager.panels.get(itemKey());
		// The item key must contain "Range", or substring throws on the -1 index.
		final ValueScale view = chartManager.indicatorViews.get(itemKey().substring(0, itemKey().lastIndexOf("Range")));
		final BarSeries barSeries = chartManager.seriesMap.get(seriesName());
		final ChartState dataView = chartManager.chartStates.get(seriesName());

		if (barSeries.bars.size() > 0) {
			final double price = barSeries.bars.get(barSeries.bars.size() - 1).close;
			final String priceText = priceFormat.format(price);
			final int priceWidth = (int) textPaint.measureText(priceText);

			if (!(price < view.min) && !(price > view.max)) {
				final int y = view.toPixel(price);
				final int priceLeft = panel.left;
				final int priceRight = panel.left + priceWidth + padding * 2;
				final int decorTop = y - (textHeight >> 1);
				final int decorBottom = y + (textHeight >> 1);

				final double equilibrium = dataView.scaleFactor;
				// A base of zero or less shows 0.00% rather than dividing by it. For example,
				// price 102 against base 100 gives 0.02, shown as "2.00%".
				final double percent = equilibrium <= 0 ? 0 : (price - equilibrium) / equilibrium;
				final String percentText = percentFormat.format(percent);
				final int percentWidth = (int) textPaint.measureText(percentText);
				// The percent box is right-aligned to the panel edge and sized to the text plus
				// padding on both sides.
				final int percentLeft = panel.right - percentWidth - padding * 2;

				canvas.drawRect(priceLeft, decorTop, priceRight, decorBottom, fillPaint);
				canvas.drawRect(percentLeft, decorTop, panel.right, decorBottom, fillPaint);
				//Dashed line between the two labels
				final Path path = new Path();
				path.moveTo(priceRight, y);
				// The dash runs only between the two boxes.
				path.lineTo(percentLeft, y);
				canvas.drawPath(path, linePaint);

				canvas.drawText(priceText, priceLeft + padding, y + textBaseline, textPaint);
				canvas.drawText(percentText, percentLeft + padding, y + textBaseline, textPaint);
			}
		}
	}
}
