/*
 * Draws a tag showing the highlighted bar's close price at the left edge of the panel, centred
 * vertically on that price's pixel row. A rounded rectangle, sized to the text plus horizontal
 * padding, is filled and outlined, and the text is drawn over it. Nothing is drawn while the chart
 * state's highlightIndex is negative. The value scale comes from the child prefix cut before its
 * last "Range", and the bar comes from the root prefix's bar series.
 */
package com.caltezo.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * 根据收盘价生成的标签
 */
public final class PriceTagRenderer extends BaseRenderer
{
    private Paint textPaint;
    private int textHeight;
    private float textBaseline;
    private Paint strokePaint;
    private Paint fillPaint;

    private int padX;
    private int radius;

    private NumberFormat priceFormat = NumberFormat.getNumberInstance(Locale.US);

    public PriceTagRenderer(String name)
    {
        super(name);

        priceFormat.setGroupingUsed(false);
        priceFormat.setMaximumFractionDigits(2);
        priceFormat.setMinimumFractionDigits(2);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(spToPx(11));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.bottom - fm.top);
        // Kept as a float, with fm.top not truncated, so that text drawn at cy + textBaseline
        // spans about half the text height above and below cy.
        textBaseline = -(textHeight >> 1) - fm.top;

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        padX = dpToPx(4);
        radius = dpToPx(2);
    }

    @Override
    public void applyStyle(ColorScheme cs)
    {
        textPaint.setColor(cs.getTextColor(3));
        strokePaint.setColor(0xFF7F7F7F);
        fillPaint.setColor(cs.getInvalidIndex());
    }

    @Override
    public void draw(Canvas canvas)
    {
        ChartManager cm = ChartManager.getInstance();

        ChartState chartState = cm.chartStates.get(getRootPrefix());

        if (chartState.highlightIndex < 0)
        {
            // 没有高亮索引
            return;
        }

        ChartItem ci = cm.panels.get(getChildPrefix());
        BarSeries priceSeries = cm.seriesMap.get(getRootPrefix());
        // highlightIndex must be a valid index into the series' bars.
        DataPoint bar = priceSeries.bars.get(chartState.highlightIndex);
        ValueScale vs = cm.indicatorViews.get(getChildPrefix().substring(0, getChildPrefix().lastIndexOf("Range")));

        String label = priceFormat.format(bar.close);

        int textWidth = (int) textPaint.measureText(label);
        float cy = vs.toPixel(bar.close);
        float cx = ci.left;

        float left = cx;
        // The box is textHeight tall and textWidth plus padX on each side wide; with textWidth 60
        // and padX 12, right is left + 84.
        float top = cy - (textHeight >> 1);
        float right = cx + textWidth + padX * 2;
        float bottom = cy + (textHeight >> 1);

        Path path = new Path();
        // 绘制圆角矩形
        float startY = top + radius;
        // Each corner is a quadratic curve whose control point is the sharp corner, rounding it
        // over radius pixels; the path starts just below the top-left corner and runs clockwise.
        path.moveTo(left, startY);
        path.quadTo(left, top, left + radius, top);
        path.lineTo(right - radius, top);
        path.quadTo(right, top, right, top + radius);
        path.lineTo(right, bottom - radius);
        path.quadTo(right, bottom, right - radius, bottom);
        path.lineTo(left + radius, bottom);
        path.quadTo(left, bottom, left, bottom - radius);
        path.close();

        // 填充并描边
        canvas.drawPath(path, fillPaint);
        // Stroking after filling keeps the outline visible over the fill, and the text is drawn
        // last so it sits on top.
        canvas.drawPath(path, strokePaint);

        // 绘制文字
        canvas.drawText(label, cx + padX, cy + textBaseline, textPaint);
    }
}
