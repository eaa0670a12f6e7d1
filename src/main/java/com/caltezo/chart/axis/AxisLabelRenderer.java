/*
 * Draws the value labels for a price panel's Y axis. For each tick of the linked value scale, it
 * writes the price left-aligned and its percentage change from the chart's baseline (the chart
 * state's scaleFactor) right-aligned. Ticks above the baseline use one paint, ticks below use
 * another, and the baseline itself uses the themed paint. The scale, panel, chart state and bar
 * series are fetched from the ChartManager singleton by name prefix on every draw. Ticks whose row
 * falls within one text height of the last close are skipped.
 */
package com.caltezo.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * 绘制Y轴标签
 */
public final class AxisLabelRenderer extends BaseRenderer
{
    private final Paint labelPaint;
    private final int textHeight;
    /**
     * Offset from a row's centre to the text baseline, so that drawing at y + textBaseline centres
     * the text on y; with top -30 and bottom 8, textHeight is 38 and textBaseline is -19 + 30 =
     * 11.
     */
    private final int textBaseline;
    private final Paint upLabelPaint;
    private final Paint downLabelPaint;

    private NumberFormat priceFormat = NumberFormat.getNumberInstance(Locale.US);
    private NumberFormat percentFormat;

    public AxisLabelRenderer(String name)
    {
        super(name);

        // Prices print without grouping and with exactly two decimals, so 1234.5 becomes 1234.50.
        priceFormat.setGroupingUsed(false);
        priceFormat.setMaximumFractionDigits(2);
        priceFormat.setMinimumFractionDigits(2);

        // The percent format multiplies by 100 and keeps two decimals, so a ratio of 0.1 prints as
        // 10.00%.
        percentFormat = NumberFormat.getPercentInstance(Locale.US);
        percentFormat.setGroupingUsed(false);
        percentFormat.setMaximumFractionDigits(2);
        percentFormat.setMinimumFractionDigits(2);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(spToPx(10));
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.bottom - fm.top);
        textBaseline = -(textHeight >> 1) - (int) fm.top;

        // The copies share the text size set above; only their colors, set in applyStyle, differ.
        upLabelPaint = new Paint(labelPaint);
        downLabelPaint = new Paint(labelPaint);
    }

    @Override
    public void applyStyle(ColorScheme cs)
    {
        labelPaint.setColor(cs.getTextColor(1));
        upLabelPaint.setColor(0xFFE83E35);
        downLabelPaint.setColor(0xFF269B36);
    }

    @Override
    public void draw(Canvas canvas)
    {
        ChartManager cm = ChartManager.getInstance();

        String childName = getChildPrefix();
        ChartState chartState = cm.chartStates.get(getRootPrefix());
        ChartItem subState = cm.panels.get(childName);

        // The scale's name is the child prefix cut before its last "Range"; a prefix without
        // "Range" makes lastIndexOf return -1, and substring then throws.
        String mainChildName = childName.substring(0, childName.lastIndexOf("Range"));
        ValueScale mainChild = cm.indicatorViews.get(mainChildName);

        // A zero span or an empty tick list means the scale has nothing to label.
        if (mainChild.getSpan() == 0)
        {
            return;
        }

        List<Double> ticks = mainChild.getTicks();
        if (ticks.size() == 0)
        {
            return;
        }

        BarSeries priceSeries = cm.seriesMap.get(getRootPrefix());
        double baseline = chartState.scaleFactor;

        int leftX = subState.left + dpToPx(4);
        int rightX = subState.right - dpToPx(4);

        List<DataPoint> bars = priceSeries.bars;
        // The bar series must hold at least one bar, because the last bar's close is read to clear
        // room around its row.
        double close = bars.get(bars.size() - 1).close;

        // closeY stays -1 when the close lies outside the scale's range, and the closeY >= 0 test
        // below then turns the skip off.
        int closeY = -1;
        if (close >= mainChild.min && close <= mainChild.max)
        {
            closeY = mainChild.toPixel(close);
        }
        for (double value : ticks)
        {
            // 从上至下绘制刻度标签
            int y = mainChild.toPixel(value);
            // Skips ticks whose row lies strictly within textHeight of closeY: with closeY 200 and
            // textHeight 38, rows 163 to 237 get no label.
            if (closeY >= 0 && y < closeY + textHeight && y > closeY - textHeight)
            {
                continue;
            }

            // A non-positive baseline gives a ratio of 0; otherwise a baseline of 10 and a tick of
            // 11 give 0.1, shown as 10.00%.
            double ratio = baseline <= 0.0 ? 0.0 : (value - baseline) / baseline;
            if (value > baseline)
            {
                // Alignment is reset before each drawText because one paint draws both the left
                // price and the right percentage.
                upLabelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(priceFormat.format(value), leftX, textBaseline + y, upLabelPaint);
                upLabelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(percentFormat.format(ratio), rightX, y + textBaseline, upLabelPaint);
            } else if (value < baseline)
            {
                downLabelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(priceFormat.format(value), leftX, textBaseline + y, downLabelPaint);
                downLabelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(percentFormat.format(ratio), rightX, y + textBaseline, downLabelPaint);
            } else
            {
                labelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(priceFormat.format(value), leftX, textBaseline + y, labelPaint);
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(percentFormat.format(ratio), rightX, y + textBaseline, labelPaint);
            }
        }
    }
}
