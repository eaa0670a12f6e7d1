/*
 * Draws the date of the highlighted bar in a rounded box. The constructor sizes the 11 sp text
 * paint and caches its line height and baseline. applyStyle sets black text, a gray border and a
 * fill from the scheme's getInvalidIndex. draw looks up the series' chart state, bars, template
 * setting and panel through ChartManager, centers the box on the highlighted bar, keeps it within
 * the panel width, and then draws it. Nothing is drawn while highlightIndex is negative.
 */
package com.caltezo.chart.state;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.theme.ColorScheme;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MarkerRenderer extends BaseRenderer {
	private static final SimpleDateFormat FULL_FORMAT = new SimpleDateFormat("yyyy-M-d H:mm", Locale.US);
	private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-M-d", Locale.US);

	private Paint textPaint = new Paint();
	private int textHeight;
	private float textBaseline;
	private Paint strokePaint;
	private Paint fillPaint;
	private int horizontalPadding;
	private int cornerRadius;

	public MarkerRenderer(String identifier) {
		super(identifier);
		
		this.textPaint.setAntiAlias(true);
		this.textPaint.setStyle(Paint.Style.FILL);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		
		float size = spToPx(11);
		this.textPaint.setTextSize(size);

		Paint.FontMetrics fm = this.textPaint.getFontMetrics();
		this.textHeight = (int)Math.ceil(fm.bottom - fm.top);
		// fm.top is negative, so -fm.top is the baseline offset that places the text's ascent
		// inside the box.
		this.textBaseline = -fm.top;
		
		this.strokePaint = new Paint();
		this.strokePaint.setAntiAlias(true);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		
		this.fillPaint = new Paint();
		this.fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		this.horizontalPadding = dpToPx(4);
		this.cornerRadius = dpToPx(2);
	}
	
	@Override
	public final void applyStyle(ColorScheme scheme) {
		
		this.textPaint.setColor(0xff000000);
		this.strokePaint.setColor(0xff7f7f7f);
		this.fillPaint.setColor(scheme.getInvalidIndex());
	}

	@Override
	public final void draw(Canvas canvas) {
		ChartManager manager = ChartManager.getInstance();
		IndicatorBase state = manager.chartStates.get(this.rootPrefix());
		if (state.highlightIndex >= 0) {
			ChartItem selection = manager.panels.get(this.childPrefix());
			// The highlight index is used directly on the bar list, so it has to be a valid
			// position in it.
			DataPoint point = manager.seriesMap.get(rootPrefix()).bars.get(state.highlightIndex);
			int interval = manager.getTemplateSetting(rootPrefix()).timeInterval;
						
			float x = state.getCenterX(state.highlightIndex);
			String label;
			
			// Intervals below 1440 get the date with hours and minutes, and larger ones get the
			// date alone.
			if (interval < 1440)
				label = FULL_FORMAT.format(new Date(point.time));
			else
				label = DAY_FORMAT.format(new Date(point.time));
			
			int width = (int)this.textPaint.measureText(label);
			// The box is centered on the bar with padding on both sides and pushed to 0 if it
			// starts left of the panel. For example, x 20, text width 60 and padding 8 give -18,
			// which becomes 0.
			float left = x - (width >> 1) - this.horizontalPadding;
			if (left < 0.0f)
				left = 0.0f;
			

			float right = left + width + (this.horizontalPadding << 1);
			// If the right edge passes the panel width, the whole box moves left so it ends there
			// and keeps its width.
			if (right > selection.width) {
				right = selection.width;
				left = right - width - (this.horizontalPadding << 1);
			}

			float top = selection.top;
			// When the panel does not start at the very top, the box is raised by 8 dp to sit
			// above the panel's top edge.
			if(selection.top>1)
				top -= dpToPx(8);
			float bottom = top + this.textHeight;
			
			// Rounded rectangle in which each corner is a quadratic curve controlled by the corner
			// point, spanning cornerRadius along each edge.
			Path path = new Path();
			path.moveTo(left, top + this.cornerRadius);
			path.quadTo(left, top, left + this.cornerRadius, top);
			path.lineTo(right - this.cornerRadius, top);
			path.quadTo(right, top, right, top + this.cornerRadius);
			path.lineTo(right, bottom - this.cornerRadius);
			path.quadTo(right, bottom, right - this.cornerRadius, bottom);
			path.lineTo(left + this.cornerRadius, bottom);
			path.quadTo(left, bottom, left, bottom - this.cornerRadius);
			path.close();
			
			// The fill is drawn before the border so the border stays visible.
			canvas.drawPath(path, this.fillPaint);
			canvas.drawPath(path, this.strokePaint);
			canvas.drawText(label, (right + left) / 2, top + this.textBaseline, this.textPaint);
		}
	}
	
	/**
	 * Gives the same line height the constructor computes for 11 sp text, without needing an
	 * instance.
	 */
	public static int getTextHeight() {
		Paint paint = new Paint();
		paint.setTextSize(spToPx(11));
		
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int)Math.ceil(fm.bottom - fm.top);
	}

}
