/*
 * Draws a crosshair at the highlighted bar while the chart state's highlightIndex is not negative.
 * A vertical line at the bar's centre x spans the panel's height, and a horizontal line at the
 * pixel row of that bar's close spans its width. Both lines use one paint, set in applyStyle.
 */
package com.caltezo.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;

import java.util.List;

/**
 * 十字线渲染器
 */
public final class CrosshairRenderer extends BaseRenderer
{
    private final Paint linePaint;

    public CrosshairRenderer(String name)
    {
        super(name);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void applyStyle(ColorScheme cs)
    {
        linePaint.setColor(0xFF7F7F7F);
    }

    @Override
    public void draw(Canvas canvas)
    {
        ChartManager cm = ChartManager.getInstance();
        ChartState chartState = cm.chartStates.get(getRootPrefix());

        if (chartState.highlightIndex < 0)
        {
            return;
        }

        ChartItem ci = cm.panels.get(getChildPrefix());

        // 画出横、竖十字，高亮索引位置
        int x = chartState.getCenterX(chartState.highlightIndex);
        canvas.drawLine(x, ci.top, x, ci.bottom, linePaint);

        BarSeries priceSeries = cm.seriesMap.get(getRootPrefix());
        List<DataPoint> bars = priceSeries.bars;

        // Unlike the axis renderers, this looks up the value scale by the child prefix itself
        // rather than by a name cut before "Range".
        ValueScale y = cm.indicatorViews.get(getChildPrefix());
        // highlightIndex must index an existing bar.
        int sy = y.toPixel(bars.get(chartState.highlightIndex).close);
        canvas.drawLine(ci.left, sy, ci.right, sy, linePaint);
    }
}
