/*
 * Y-axis scale that raises a negative minimum or maximum to zero; unlike the base class, it leaves
 * an equal min and max as a zero span.
 */
package com.caltezo.chart.axis;

/**
 * Y轴逻辑：只显示非负数
 */
public final class NonNegativeScale extends ValueScale
{
    public NonNegativeScale(String name)
    {
        super(name);
    }

    @Override
    protected void clampRange(Range range)
    {
        // 默认处理
        if (range.min < 0.0)
        {
            range.min = 0.0d;
        }

        if (range.max < 0.0)
        {
            // 有可能最大值小于零
            range.max = 0.0d;
        }
    }
}
