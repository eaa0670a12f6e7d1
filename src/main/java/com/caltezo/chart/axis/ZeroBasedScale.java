/*
 * Y-axis scale pinned at zero: min is always 0 and max is raised to 0 if negative, so -5 to 8
 * becomes 0 to 8.
 */
package com.caltezo.chart.axis;

/**
 * Y轴逻辑：基线固定为0
 */
public final class ZeroBasedScale extends ValueScale
{
    public ZeroBasedScale(String name)
    {
        super(name);
    }

    @Override
    protected void clampRange(Range range)
    {
        // 基线固定为0
        range.min = 0.0d;
        range.max = Math.max(range.max, 0.0d);
    }
}
