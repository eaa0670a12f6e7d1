/*
 * Draws OHLC bars for the visible indexes from the chart state's startIndex up to, but not
 * including, getMaxVisibleIndex. Each bar adds a one-pixel-wide high-low line and two
 * one-pixel-tall ticks for open and close to one of three paths chosen by direction, and each path
 * is drawn once at the end. When neither the panel, the chart state nor the value scale is dirty,
 * only the last two visible bars are redrawn.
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

import java.util.List;

/**
 * OHLC线渲染器
 */
public final class OhlcRenderer extends BaseRenderer
{
    private Paint upPaint;
    private Paint downPaint;

    public OhlcRenderer(String name)
    {
        super(name);

        upPaint = new Paint();
        upPaint.setStyle(Paint.Style.FILL);

        downPaint = new Paint();
        downPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void applyStyle(ColorScheme cs)
    {
    }

    @Override
    public void draw(Canvas canvas)
    {
        ChartManager cm = ChartManager.getInstance();
        ChartItem ci = cm.panels.get(getChildPrefix());
        ChartState chartState = cm.chartStates.get(getRootPrefix());
        ValueScale vs = cm.indicatorViews.get(getChildPrefix());

        if (vs.getSpan() == 0)
        {
            return;
        }

        BarSeries priceSeries = cm.seriesMap.get(getRootPrefix());
        List<DataPoint> bars = priceSeries.bars;
        int barCount = bars.size();
        if (barCount <= 0)
        {
            return;
        }

        int i = chartState.startIndex;
        int end = chartState.getMaxVisibleIndex();
        if (!ci.changed && !chartState.dirty && !vs.dirty)
        {
            // Example: with end 120, the loop covers only indexes 118 and 119, but it never starts
            // below startIndex.
            i = Math.max(i, end - 2); // 只刷新最后两根柱状
        }

        float step = chartState.getSlotWidth();
        // Tick length is half the range size plus one, so a range size of 9 gives 5 px.
        float paddingRight = (chartState.getRangeSize() >> 1) + 1;
        int x = chartState.getRightX(i);
        int cx = chartState.getCenterX(i);

        int top = 0, bottom = 0;
        int closeY, openY;

        Path upPath = new Path();
        Path unchangedPath = new Path();
        Path downPath = new Path();

        for (; i < end; ++i)
        {
            DataPoint bar = bars.get(i);
            // Normal types (up, down, unchanged)
            top = vs.toPixel(bar.high);
            // bottom holds the height from high to low, at least 1 px, so a bar whose high and low
            // fall on the same row still shows.
            bottom = Math.max(vs.toPixel(bar.low) - top, 1);

            if (bar.close > bar.open)
            {
                closeY = vs.toPixel(bar.close);
                openY = vs.toPixel(bar.open);
                // The open tick runs rightward from x and the close tick rightward from cx, each
                // paddingRight long and one pixel tall.
                upPath = addRect(upPath, cx, top, cx + 1, top + bottom);
                upPath = addRect(upPath, x, openY, x + paddingRight, openY + 1);
                upPath = addRect(upPath, cx, closeY, cx + paddingRight, closeY + 1);
            } else if (bar.close == bar.open)
            {
                closeY = vs.toPixel(bar.close);
                unchangedPath = addRect(unchangedPath, cx, top, cx + 1, top + bottom);
                unchangedPath = addRect(unchangedPath, x, closeY, x + paddingRight, closeY + 1);
                unchangedPath = addRect(unchangedPath, cx, closeY, cx + paddingRight, closeY + 1);
            } else
            {
                openY = vs.toPixel(bar.open);
                closeY = vs.toPixel(bar.close);
                downPath = addRect(downPath, cx, top, cx + 1, top + bottom);
                downPath = addRect(downPath, x, openY, x + paddingRight, openY + 1);
                downPath = addRect(downPath, cx, closeY, cx + paddingRight, closeY + 1);
            }

            // x and cx are ints, so += with a float step truncates each time: a step of 7.5 moves
            // them 7 px per bar.
            x += step;
            cx += step;
        }

        //设置颜色
        cm.dataMap.get(getRootPrefix());
        upPaint.setColor(0xFFE83E35);
        downPaint.setColor(0xFF269B36);

        canvas.drawPath(upPath, upPaint);
        // Unchanged bars share downPaint; the colors are set here on every draw, and applyStyle
        // does not touch them.
        canvas.drawPath(unchangedPath, downPaint);
        canvas.drawPath(downPath, downPaint);
    }
}
