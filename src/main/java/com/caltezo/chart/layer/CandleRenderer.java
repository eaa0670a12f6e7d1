/*
 * Draws the visible bars of a series as candles, reading the panel, chart state and value scale
 * stored under this renderer's item key and the bar series stored under its series name in
 * ChartManager. Each bar goes into a rising, flat or falling path by comparing close with open,
 * and rising bars put their wicks in a separate path. After the loop each path is drawn once with
 * its own paint. When none of the panel, chart state or value scale is dirty, only the last two
 * visible bars are redrawn.
 */
package com.caltezo.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;

/**
 * Draws OHLC candles
 */
public final class CandleRenderer extends BaseRenderer {

	/**
	 * One fill paint per path; their colors are set in applyStyle.
	 */
	private Paint redPaint = new Paint();
	private Paint redFillPaint;
	private Paint greenPaint;
	private Paint redOutlinePaint;

	public CandleRenderer(final String itemKey) {
		super(itemKey);
		redPaint.setStyle(Paint.Style.FILL); //The bodies and the lines are drawn separately
		redFillPaint = new Paint();
		redFillPaint.setStyle(Paint.Style.FILL);
		greenPaint = new Paint();
		greenPaint.setStyle(Paint.Style.FILL);
		redOutlinePaint = new Paint();
		redOutlinePaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * The colors are fixed ARGB constants, and the given color scheme is not read.
	 */
	@Override public final void applyStyle(final ColorScheme colorScheme) {
		redPaint.setColor(0xFFE83E35);
		redFillPaint.setColor(0xFFE83E35);
		greenPaint.setColor(0xFF269B36);
		redOutlinePaint.setColor(0xFFE83E35);
	}

	@Override public final void draw(final Canvas canvas) {
		final ChartManager chartManager = ChartManager.getInstance();
		final ChartItem panel = chartManager.panels.get(itemKey());
		final ChartState dataView = chartManager.chartStates.get(seriesName());
		final ValueScale view = chartManager.indicatorViews.get(itemKey());

		// A zero value span leaves no range to map prices onto, so nothing is drawn.
		if (view.getSpan() != 0) {
			final BarSeries barSeries = chartManager.seriesMap.get(seriesName());
			if (barSeries.bars.size() > 0) {

				int winStart = dataView.startIndex;
				// winEnd is exclusive, because the loop below runs while i < winEnd.
				final int winEnd = dataView.getMaxVisibleIndex();
				//When nothing is dirty, only the last two visible bars are drawn
				if (!(panel.dirty || dataView.dirty || view.dirty)) {
					// For example, with startIndex 40 and a max visible index of 100, only bars 98
					// and 99 are redrawn.
					winStart = Math.max(winStart, winEnd - 2);
				}
				final float slotWidth = dataView.getSlotWidth();
				final float rangeSize = dataView.getRangeSize();
				// xLeft is the left edge of a candle body and xCenter is its wick column; both
				// move one slot per bar.
				int xLeft = dataView.getRightX(winStart);
				int xCenter = dataView.getCenterX(winStart);

				final Path upCandles = new Path();
				final Path dojiCandles = new Path();
				final Path downCandles = new Path();
				final Path lines = new Path();
				for (int i = winStart; i < winEnd; i++) {
					final DataPoint dataPoint = barSeries.bars.get(i);
					final int yHigh = view.toPixel(dataPoint.high);
					final int yLow = view.toPixel(dataPoint.low);
					if (dataPoint.close > dataPoint.open) {
						//Rises
						final int yClose = view.toPixel(dataPoint.close);
						final int yOpen = view.toPixel(dataPoint.open);
						// Smaller y means a higher price, so a rising body runs from yClose down
						// to yOpen, and it is at least 1 px tall. For example, yClose 100 and
						// yOpen 120 give rows 100 to 119.
						addRect(upCandles, xLeft, yClose, xLeft + rangeSize - 1, yClose + Math.max(yOpen - yClose, 1) - 1);

						if (dataPoint.high > dataPoint.close) {
							// The upper wick ends at the body top and is at least 1 px long, even
							// when the high rounds to the same row as the close.
							addRect(lines, xCenter, Math.min(yHigh, yClose - 1), xCenter + 1, yClose);
						}
						if (dataPoint.open > dataPoint.low) {
							// The lower wick starts at yOpen and is at least 1 px long.
							addRect(lines, xCenter, yOpen, xCenter + 1, Math.max(yLow, yOpen + 1));
						}
					} else if (dataPoint.close == dataPoint.open) {
						//Doji
						final int yClose = view.toPixel(dataPoint.close);
						// A flat bar has a 1 px body that is at least 1 px wide, and it shares its
						// path with its wick.
						addRect(dojiCandles, xLeft, yClose, xLeft + Math.max(rangeSize, 1f), yClose + 1);

						//Manually clip rect
						final int repYHigh = dataPoint.high > dataPoint.close ? Math.min(yHigh, yClose - 1) : yHigh;
						// These bounds keep the wick off the body row unless high or low equals
						// the close. The line is added only if some height is left.
						final int repYLow = dataPoint.open > dataPoint.low ? Math.max(yLow, yClose + 1) : yLow;
						if (repYHigh < repYLow) {
							//Draw vertical line
							addRect(dojiCandles, xCenter, repYHigh, xCenter + 1, repYLow);
						}
					} else {
						//Falls
						final int yOpen = view.toPixel(dataPoint.open);
						final int yClose = view.toPixel(dataPoint.close);
						final int bodyHeight = Math.max(yClose - yOpen, 1);
						// The falling body starts at yOpen, with its height clamped to at least 1
						// px.
						addRect(downCandles, xLeft, yOpen, xLeft + Math.max(rangeSize, 1f), yOpen + Math.max(bodyHeight, 1));
						if (dataPoint.high > dataPoint.open) {
							final int repYHigh = Math.min(yHigh, yOpen - 1);
							// A single rect covers the upper wick, the body rows and the lower
							// wick, all in the body's path and paint.
							addRect(downCandles, xCenter, repYHigh, xCenter + 1, dataPoint.close > dataPoint.low ? Math.max(yLow, yClose + 1) : yLow);
						} else {
							addRect(downCandles, xCenter, yHigh, xCenter + 1, dataPoint.close > dataPoint.low ? Math.max(yLow, yClose + 1) : yLow);
						}
					}
					// The cast drops the fraction at every step, so fractional slot widths drift.
					// For example, xLeft 10 with slotWidth 7.5 gives 17 and then 24.
					xLeft = (int) (xLeft + slotWidth);
					xCenter = (int) (xCenter + slotWidth);
				}

				// The paths are drawn in this order, so a later path paints over an earlier one
				// where they overlap.
				canvas.drawPath(upCandles, redPaint);
				canvas.drawPath(lines, redFillPaint);
				canvas.drawPath(downCandles, greenPaint);
				canvas.drawPath(dojiCandles, redOutlinePaint);
			}
		}
	}
}
