/*
 * Draws time labels under the chart for the visible bars. draw reads the window from the chart
 * state and measures the bar spacing from the first two bars. From INTERVALS it picks the first
 * step that is a multiple of that spacing and spans more than labelWidth pixels. A bar is labeled
 * when it falls on that step, at local midnight, or on the first day of a month. A label and tick
 * are drawn only if they clear the previous drawn label, and a skipped month-day label may go one
 * text line higher.
 */
package com.caltezo.chart.state;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateUtils;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.theme.ColorScheme;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeAxisRenderer extends BaseRenderer {

	private static final SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.US);
	private static final SimpleDateFormat YEAR_MONTH_FORMAT = new SimpleDateFormat("yyyy-M", Locale.US);
	private static final SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("M-dd", Locale.US);
	protected static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);
	protected static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

	/**
	 * Candidate label steps from 5 minutes to 2 days, in ascending milliseconds.
	 */
	private final long[] INTERVALS = new long[] {
		5 * DateUtils.MINUTE_IN_MILLIS, 10 * DateUtils.MINUTE_IN_MILLIS, 15 * DateUtils.MINUTE_IN_MILLIS, 
		30 * DateUtils.MINUTE_IN_MILLIS, DateUtils.HOUR_IN_MILLIS, 2 * DateUtils.HOUR_IN_MILLIS,
		3 * DateUtils.HOUR_IN_MILLIS, 6 * DateUtils.HOUR_IN_MILLIS, 12 * DateUtils.HOUR_IN_MILLIS,
		DateUtils.DAY_IN_MILLIS, 2 * DateUtils.DAY_IN_MILLIS
	};

	protected Paint textPaint = new Paint();
	public int textHeight;
	protected int baseline;
	private int labelWidth;
	protected Paint linePaint;
	protected float linePadding;

	public TimeAxisRenderer(String label) {
		super(label);
		
		this.textPaint.setAntiAlias(true);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setTextSize(spToPx(10));

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		this.textHeight = (int) Math.ceil(fm.bottom - fm.top);
		// Drawing at a y plus this value centers the text on that y: half the line height up, then
		// the ascent down.
		this.baseline = -(this.textHeight >> 1) - (int) fm.top;
		// Minimum spacing between labels: the width of a seven-character year-month sample plus 16
		// dp.
		this.labelWidth = (int) textPaint.measureText("0000-00") + dpToPx(16);
		
		this.linePaint = new Paint();
		this.linePaint.setStyle(Paint.Style.FILL);
		this.linePaint.setStrokeWidth(1.0f);
		this.linePadding = (float)dpToPx(2);
	}

	@Override
	public final void applyStyle(ColorScheme scheme) {
		this.textPaint.setColor(scheme.getTextColor(1));
		this.linePaint.setColor(0xff000000);	
	}

	@Override
	public final void draw(Canvas canvas) {
		ChartManager manager = ChartManager.getInstance();
		ChartItem selection = manager.panels.get(childPrefix());
		IndicatorBase state = manager.chartStates.get(this.rootPrefix());
		// Returns without drawing unless the panel or the chart state is marked dirty.
		if (!selection.dirty && !state.dirty)
			return;

		BarSeries bars = manager.seriesMap.get(rootPrefix());
		if (bars.bars.size() < 2)
			return;

		int startIndex = state.startIndex;
		int endIndex = state.getMaxVisibleIndex();

		// Bar spacing is taken from the first two bars from the series' startIndex, and a spacing
		// of zero or less stops drawing.
		long interval = bars.bars.get(bars.startIndex() + 1).time -
			bars.bars.get(bars.startIndex()).time;
		if (interval <= 0)
			return;

		int intervalIndex = 0;

		// Skips steps that are not longer than the spacing, so 5-minute bars start at the
		// 10-minute step.
		while (intervalIndex < INTERVALS.length) {
			if (interval < INTERVALS[intervalIndex])
				break;

			intervalIndex++;
		}

		// Advances to a step that is an exact multiple of the spacing and wider than labelWidth.
		// With 5-minute bars, slot 12 and labelWidth 80, the steps give 24, 36 and 72, and then
		// 144 at one hour, which is chosen. If no step qualifies, intervalIndex ends at
		// INTERVALS.length.
		while (intervalIndex < INTERVALS.length) {
			if (INTERVALS[intervalIndex] % interval == 0) {
				long mini = (INTERVALS[intervalIndex] / interval) * state.getSlotWidth();
				if (mini > labelWidth)
					break;
			}

			intervalIndex++;
		}

		int slot = state.getSlotWidth();
		// x of the first visible bar's center, and each later bar adds one slot.
		int center = state.xOffset + state.getHalfSlotWidth();
		int lastX = -1;
		boolean showDay = false;

		for (int i = startIndex; i < endIndex; i++) {
			long timestamp = bars.bars.get(i).time;

			// 格式化结果未使用
			Date date = new Date(timestamp);
			DATE_TIME_FORMAT.format(date);
			Date next = new Date(timestamp + 28800000L);
			DATE_TIME_FORMAT.format(next);

			SimpleDateFormat labelFormat = null;
			// Time-of-day labels come only from the first nine steps, up to 12 hours. The two
			// daily steps, or no step at all, rely on the date rules below.
			if (intervalIndex < INTERVALS.length - 2) {
				long offset = INTERVALS[intervalIndex] / interval;
				showDay = true;

				// Uses the absolute bar index, so a 1-hour step over 5-minute bars labels every
				// 12th index.
				if (i % offset == 0) {
					labelFormat = TIME_FORMAT;
					showDay = true;
				}
			}

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date(timestamp));
			// Calendar uses the default time zone. The first bar of a day, at hour 0 with minutes
			// below the spacing in minutes, gets month-day and replaces any time label.
			if (calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar.get(Calendar.MINUTE) < (interval / 1000 / 60))
				labelFormat = MONTH_DAY_FORMAT;

			// The first bar of a month gets the year in January and year-month otherwise. With
			// daily bars the hour limit is 24, so any bar on the 1st qualifies.
			if (calendar.get(Calendar.DAY_OF_MONTH) == 1 && calendar.get(Calendar.HOUR_OF_DAY) < (interval / 3600000)) {
				if (calendar.get(Calendar.MONTH) == 0)
					labelFormat = YEAR_FORMAT;
				else
					labelFormat = YEAR_MONTH_FORMAT;
			}

			if (labelFormat == null)
				continue;

			int x = center + slot * (i - startIndex);
			// A label needs to sit at least labelWidth right of the last drawn one. Because lastX
			// starts at -1, the first label needs x of at least labelWidth - 1.
			if (labelWidth <= 0 || x >= lastX + labelWidth) {
				float lastXX = (float)x;
				float bottomY = (float)(selection.bottom);
				float textY = (float)(selection.bottom - (textHeight >> 1));

				// The tick runs from the panel bottom up to half a text line minus linePadding
				// above it.
				canvas.drawLine(
					lastXX, bottomY,	//起点
					lastXX, textY + linePadding,	//终点. 
					this.linePaint);

				canvas.drawText(labelFormat.format(new Date(timestamp)), x, selection.centerY() + baseline, this.textPaint);
				lastX = x;
			} else if (showDay && labelFormat == MONTH_DAY_FORMAT) {
				canvas.drawText(labelFormat.format(new Date(timestamp)), x, selection.centerY() - textHeight, this.textPaint);
			}

		}

	}

}
