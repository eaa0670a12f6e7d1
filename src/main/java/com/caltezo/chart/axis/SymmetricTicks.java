/*
 * Scale symmetric about zero. clampRange mirrors the larger absolute end, and computeStep splits
 * the span into an odd number of parts. buildTicks places ticks in ± pairs starting half a step
 * from zero, so zero falls midway between two ticks.
 */
package com.caltezo.chart.axis;

import com.caltezo.chart.ChartManager;

/**
 * 对称的刻度
 */
public final class SymmetricTicks extends ValueScale
{
    public SymmetricTicks(String name)
    {
        super(name);
    }

    /**
     * 计算刻度的间距
     *
     * @return 刻度间距
     */
    @Override
    protected double computeStep()
    {
        if (pixelsPerUnit == 0)
        {
            return 0;
        }

        // 计算最小刻度间距
        ValueLabelRenderer labelRenderer = (ValueLabelRenderer) ChartManager.getInstance().layers.get(getName() + "Range.o");
        double minTickHeight = labelRenderer.textHeight * 1.5;
        double maxNumTicks = Math.floor((double) getPixelHeight() / minTickHeight);
        // Returns 0, which means no ticks, when fewer than two such gaps fit in the pixel height.
        if (maxNumTicks < 2.0)
        {
            return 0;
        }

        // Tries 3, 5, 7 and more parts until one part is no taller than the minimum gap, then
        // returns the span over the previous odd count. For a span of 20 at 10 px per unit with a
        // 45 px gap, 3 parts give 68 px and 5 parts give 41 px, so the step is 20/3.
        int interval = 3; // 必须是奇数
        double valueSpan = getSpan();
        while (true)
        {
            double step = valueSpan / (double) interval;
            if (toPixelOffset(step) <= minTickHeight)
            {
                // 调整步长
                return valueSpan / (double) (interval - 2);
            }

            interval += 2;
        }
    }

    @Override
    public void buildTicks()
    {
        ticks.clear();

        double step = computeStep();
        if (step <= 0.0)
        {
            return;
        }

        // With a step of 20/3 and a max of 10, the ticks are ±3.33 and ±10; the do-while adds the
        // first pair even when it exceeds max.
        double start = step / 2;

        // 添加刻度
        double i = start;
        do
        {
            ticks.add(i);
            ticks.add(-i);

            // 下一刻度
            i += step;
        } while (i <= max);
    }

    @Override
    protected void clampRange(Range range)
    {
        if (range.min < range.max)
        {
            double maxValue = Math.max(Math.abs(range.min), Math.abs(range.max));
            range.min = -maxValue;
            range.max = maxValue;
        } else
        {
            // An empty or inverted range falls back to -1 to 1; otherwise a range such as -3 to 7
            // becomes -7 to 7.
            range.min = -1;
            range.max = 1;
        }
    }
}
