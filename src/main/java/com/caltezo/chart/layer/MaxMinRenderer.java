/*
 * Labels the lowest and highest values found in the visible range at the bars where they occur,
 * using the data source stored under the item key plus ".m" for the bounds and their bar indexes.
 * Each label is a grey box with white text joined by a short line to the bar's center. It points
 * toward the center of the visible range, so that it stays on screen.
 */
package com.caltezo.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Draws max/min values
 */
public final class MaxMinRenderer extends BaseRenderer {

	private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
	private Paint fillPaint;
	private Paint textPaint;
	private int textHeight;
	private float textBaseline;
	private int padding;
	private int labelWidth;

	public MaxMinRenderer(final String itemKey) {
		super(itemKey);
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(spToPx(9));
		final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
		// This offset places the baseline so the text box is centered on the label's y, the same
		// result as half the ceiled text height minus top.
		textBaseline = -(float) Math.ceil(fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top;
		padding = dpToPx(4);
		// This is the length of the line joining the bar center to the label box.
		labelWidth = dpToPx(20);
	}

	@Override public final void applyStyle(final ColorScheme colorScheme) {
		fillPaint.setColor(0xFFBFBFBF);
		textPaint.setColor(0xFFFFFFFF);
	}

	@Override public final void draw(final Canvas canvas) {
		final ChartManager chartManager = ChartManager.getInstance();
		final BarSeries barSeries = chartManager.seriesMap.get(seriesName());
		if (barSeries.bars.size() > 0) {
			final ChartState dataView = chartManager.chartStates.get(seriesName());
			final ValueScale view = chartManager.indicatorViews.get(itemKey());
			if (view.getSpan() != 0) {
				// The fields minBound, minIndex, maxBound and maxIndex are read as the range's
				// extremes and the bars where they occur.
				final com.caltezo.chart.data.IndicatorBase maxMin = chartManager.dataSources.get(itemKey() + ".m");
				final int start = dataView.startIndex;
				final int end = dataView.getMaxVisibleIndex();
				// This is the midpoint of the visible index range. For example, start 40 and end
				// 100 give 70.
				final int middle = (start + end) >> 1;
				drawLabel(canvas, maxMin.minBound, view.toPixel(maxMin.minBound), start, middle, maxMin.minIndex, dataView);
				drawLabel(canvas, maxMin.maxBound, view.toPixel(maxMin.maxBound), start, middle, maxMin.maxIndex, dataView);
			}
		}
	}

	private void drawLabel(final Canvas canvas, final double lineValue, final float y, final int start, final int middle, final int index, final ChartState dataView) {
		final String valueText = numberFormat.format(lineValue);
		final int valueTextWidth = (int) textPaint.measureText(valueText);
		final float labelTop = y - (textHeight >> 1);
		final float labelBottom = y + (textHeight >> 1);
		final float labelLeft;
		final float labelRight;
		final float lineLeft;
		final float lineRight;
		final float textX;
		//Labels in the right half point to the left, the others to the right
		if (index > middle) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			// The bar center is xOffset plus whole slots from start plus half a slot. For example,
			// xOffset 10, index - start 5, slot 8 and half slot 4 give 54.
			lineRight = dataView.xOffset + (index - start) * dataView.getSlotWidth() + dataView.getHalfSlotWidth();
			lineLeft = lineRight - labelWidth;
			labelRight = lineLeft;
			labelLeft = labelRight - valueTextWidth - padding * 2;
			// The text is right-aligned against the box's right edge minus padding.
			textX = labelRight - padding;
		} else {
			textPaint.setTextAlign(Paint.Align.LEFT);
			lineLeft = dataView.xOffset + (index - start) * dataView.getSlotWidth() + dataView.getHalfSlotWidth();
			lineRight = lineLeft + labelWidth;
			labelLeft = lineRight;
			labelRight = labelLeft + valueTextWidth + padding * 2;
			textX = labelLeft + padding;
		}

		canvas.drawRect(labelLeft, labelTop, labelRight, labelBottom, fillPaint);
		// The line is drawn with the fill paint, so it matches the box.
		canvas.drawLine(lineLeft, y, lineRight, y, fillPaint);
		canvas.drawText(valueText, textX, y + textBaseline, textPaint);
	}
}
