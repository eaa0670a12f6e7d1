/*
 * Base for text layers. It builds one 10 sp anti-aliased text paint, four copies of it for level
 * colors, a cached text height and ascent, and a two-decimal US number format. Subclasses place
 * text inside a Rect with the helper methods. Each successful call moves one edge of the rect
 * inward past the drawn text, so repeated calls lay items side by side or stacked until space runs
 * out.
 */
package com.caltezo.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.theme.ColorScheme;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Displays various text values and series legends.
 */
public abstract class LabelRenderer extends BaseRenderer {

	/**
	 * These are copies of textPaint made in the constructor, and applyStyle gives each one the
	 * fill color of its index.
	 */
	protected Paint[] levelPaints = new Paint[4];
	protected Paint textPaint = new Paint();
	protected final int textHeight;
	protected float spacing;
	protected final float ascent;
	protected final NumberFormat numberFormat;

	public LabelRenderer(final String itemKey) {
		super(itemKey);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(spToPx(10));
		final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// This is the full line height from top to bottom, rounded up so stacked lines don't
		// overlap.
		textHeight = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top);
		for (int i = 0; i < levelPaints.length; i++) {
			levelPaints[i] = new Paint(textPaint);
		}
		spacing = spToPx(2);
		// top is negative, so ascent is the positive offset from a rect's top to the text
		// baseline.
		ascent = -textPaint.getFontMetrics().top;
		numberFormat = NumberFormat.getNumberInstance(Locale.US);
		// No grouping and at most two decimals, so 1234.567 formats as "1234.57".
		numberFormat.setGroupingUsed(false);
		numberFormat.setMaximumFractionDigits(2);
	}

	@Override public void applyStyle(final ColorScheme colorScheme) {
		textPaint.setColor(colorScheme.getTextColor(3));
		for (int i = 0; i < levelPaints.length; i++) {
			levelPaints[i].setColor(colorScheme.getFillColor(i));
		}
	}

	@Override public void draw(final Canvas canvas) {
		final ChartManager chartManager = ChartManager.getInstance();
		final ChartItem panel = chartManager.panels.get(itemKey());

		if (panel == null) {
		}
	}

	/**
	 * Fails without drawing if the text is wider than the rect. Otherwise the rect's left moves
	 * right by the text width, ready for the next piece.
	 */
	protected final boolean drawTextFromLeft(final Canvas canvas, final String text, final Rect rect, final Paint paint) {
		final int width = (int) paint.measureText(text);
		final boolean success;
		if (rect.width() < width) {
			//Can't draw
			success = false;
		} else {
			//Draw
			canvas.drawText(text, rect.left, rect.top + ascent, paint);
			rect.left += width;
			success = true;
		}
		return success;
	}

	/**
	 * On success the rect's top moves down by one line height plus 4 dp.
	 */
	protected final boolean drawTextFromTop(final Canvas canvas, final String text, final Rect rect, final Paint paint) {
		final boolean success;
		if (rect.bottom < textHeight) {
			//Can't draw
			success = false;
		} else {
			//Draw
			canvas.drawText(text, rect.left, rect.top + ascent, paint);
			rect.top += textHeight + dpToPx(4);
			success = true;
		}
		return success;
	}

	/**
	 * Draws at rect.right, so the paint must be right-aligned for the text to end at that edge. On
	 * success the right edge moves left by the text width.
	 */
	protected final boolean drawTextFromRight(final Canvas canvas, final String text, final Rect rect, final Paint paint) {
		final int width = (int) paint.measureText(text);
		final boolean success;
		if (rect.width() < width) {
			//Can't draw
			success = false;
		} else {
			//Draw
			canvas.drawText(text, rect.right, rect.top + ascent, paint);
			rect.right -= width;
			success = true;
		}
		return success;
	}
}
