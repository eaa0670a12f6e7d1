/*
 * Writes a single line at the top of a panel: the indicator's title from the left, then each
 * plot's name and value from the right. Values are read at the highlighted bar, or at the last bar
 * when none is highlighted. The title and values share one Rect whose edges the inherited helpers
 * move inward, so plots stop appearing once the line is full. The indicator comes from the
 * IndicatorSeries stored under the item key plus ".s".
 */
package com.caltezo.chart.series;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.indicator.Indicator;
import com.caltezo.chart.indicator.IndicatorSeries;
import com.caltezo.chart.indicator.Indicators;
import com.caltezo.chart.layer.LabelRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.state.MarkerRenderer;
import com.caltezo.chart.theme.ColorScheme;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Displays the indicator title and its values at the highlighted bar, or at the last bar when none is highlighted.
 */
public final class ValueLabelRenderer extends LabelRenderer {

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d H:mm", Locale.US);
	private NumberFormat numberFormat3 = NumberFormat.getNumberInstance(Locale.US);
	private Paint textPaint2;

	public ValueLabelRenderer(final String itemKey) {
		super(itemKey);
		numberFormat3.setGroupingUsed(false);
		numberFormat3.setMaximumFractionDigits(2);
		numberFormat3.setMinimumFractionDigits(2);
	}

	@Override public final void applyStyle(final ColorScheme colorScheme) {
		super.applyStyle(colorScheme);
		// The copy is taken after the base colors are set and before textPaint is recolored, so it
		// keeps the base text color until it is given its own.
		textPaint2 = new Paint(textPaint);
		textPaint.setColor(colorScheme.getTextColor(2));
		textPaint.setTextSize(spToPx(10));
		textPaint2.setColor(colorScheme.getTextColor(4));
	}

	@Override public final void draw(final Canvas canvas) {

		final ChartManager chartManager = ChartManager.getInstance();
		final ChartItem panel = chartManager.panels.get(itemKey());
		final ChartState dataView = chartManager.chartStates.get(seriesName());
		final BarSeries barSeries = chartManager.seriesMap.get(seriesName());
		if (barSeries.bars.size() >= 0) {
			final ColorScheme colorScheme = chartManager.dataMap.get(seriesName());
			textPaint.setColor(colorScheme.getTextColor(3));
			final IndicatorSeries series = (IndicatorSeries) chartManager.dataSources.get(itemKey() + ".s");
			if (series != null) {
				final Indicator indicator = series.indicator;
				int lineTop;
				// The line sits one marker text height below the panel top, raised by 8 dp for
				// panels that don't start at the top.
				lineTop = panel.top + MarkerRenderer.getTextHeight();
				if (panel.top > 1) {
					lineTop -= dpToPx(8);
				}
				final Rect lineRect = new Rect(panel.left + dpToPx(2), lineTop, panel.getRightEdge() - dpToPx(4), lineTop + textHeight);
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaint.setColor(colorScheme.getTextColor(3));
				//Draw indicator title - cancelled if no space left
				if (drawTextFromLeft(canvas, indicator.getTitle(), lineRect, textPaint)) {

					//Draw the value of each plot, right to left
					final int drawIndex = dataView.highlightIndex >= 0 ? dataView.highlightIndex : dataView.dataCount - 1;
					textPaint.setTextAlign(Paint.Align.RIGHT);
					// Plots are walked from last to first because each one is placed to the left
					// of the previous one.
					for (int i = indicator.getPlotCount() - 1; i >= 0; i--) {
						final Indicators.Output plot = indicator.getPlot(i);
						final double lastValue = plot.valueAt(drawIndex);
						// A NaN value is skipped and takes no space.
						if (!Double.isNaN(lastValue)) {

							final String valueText = "  " + plot.name() + ": " + numberFormat.format(lastValue);
							// A plot's offset picks its color level when it is zero or more.
							// Otherwise the level is the plot's position plus one.
							final int colorLevel = plot.offset >= 0 ? plot.offset : i + 1;
							textPaint.setColor(colorScheme.getLineColor(colorLevel));
							// The first value that doesn't fit ends the line, so no later plot is
							// squeezed in after it.
							if (!drawTextFromRight(canvas, valueText, lineRect, textPaint)) {
								break;
							}
						}
					}
				}
			}
		}
	}
}
