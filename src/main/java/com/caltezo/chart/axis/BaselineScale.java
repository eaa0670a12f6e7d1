/*
 * Y-axis scale centred on the chart's baseline (the chart state's scaleFactor). clampRange clips
 * the data range at zero and widens it to be symmetric about a positive baseline. buildTicks then
 * places five ticks at the two ends, the baseline and the two midpoints. Unlike the base class, it
 * leaves an equal min and max unchanged.
 */
package com.caltezo.chart.axis;

import com.caltezo.chart.ChartManager;

/**
 * 基线Y轴逻辑
 */
public final class BaselineScale extends ValueScale
{
    public BaselineScale(String name)
    {
        super(name);
    }

    @Override
    protected void clampRange(Range range)
    {
        // 根据基线调整范围
        double baseline = ChartManager.getInstance().chartStates.get(getRootPrefix()).scaleFactor;
        if (range.min < 0.0)
        {
            range.min = 0.0;
        }

        if (range.max < 0.0)
        {
            range.max = 0.0;
        }

        // Example: a baseline of 10 and a range of 8 to 13 give a radius of 3, so the range
        // becomes 7 to 13.
        if (baseline > 0.0)
        {
            // 围绕基线进行扩展
            double radius = Math.max(Math.abs(range.min - baseline), Math.abs(range.max - baseline));
            range.min = baseline - radius;
            range.max = baseline + radius;
        }
    }

    @Override
    protected void buildTicks()
    {
        ticks.clear();

        // 必须要有有效的上下限和基线
        double bs = ChartManager.getInstance().chartStates.get(getRootPrefix()).scaleFactor;
        // A zero baseline or a zero end yields no ticks; for 7 to 13 around 10, the ticks are 13,
        // 11.5, 10, 8.5 and 7, from top to bottom.
        if (bs == 0.0 || max == 0.0 || min == 0.0)
        {
            return;
        }

        // 使用五个刻度
        ticks.add(max);
        ticks.add((max + bs) / 2);
        ticks.add(bs);
        ticks.add((bs + min) / 2);
        ticks.add(min);
    }
}
