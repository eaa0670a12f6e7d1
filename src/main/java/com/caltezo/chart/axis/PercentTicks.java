/*
 * Tick builder for a percentage scale. It walks multiples of 10, starting from the first one at or
 * above min, and keeps only fixed values. It picks 0, 20, 50, 80 and 100, or 20, 50 and 80, or
 * only 20 and 80, as the pixel height of a 10-unit step shrinks.
 */
package com.caltezo.chart.axis;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.panel.ChartItem;

/**
 * 百分比型刻度
 */
public final class PercentTicks extends ValueScale
{
    public PercentTicks(String name)
    {
        super(name);
    }

    @Override
    public void buildTicks()
    {
        ticks.clear();

        int step = 10;

        ChartItem ci = ChartManager.getInstance().panels.get(getChildPrefix());
        // There are no ticks when four steps (40 units) take more pixels than the panel is tall.
        if (toPixelOffset(step) << 2 > ci.bottom - ci.top)
        {
            return;
        }

        double start = Math.ceil(min / step) * step;
        // Math.ceil(-0.5) is -0.0, so a min such as -5 would otherwise start the walk at negative
        // zero.
        if (start == -0.0)
        {
            start = 0.0;
        }

        // Example, taking 8sp as 24 px and 24sp as 72 px: a 10-unit step of 31 px gives 124, which
        // is not below 72, and 31 is not below 24, so the full set 0, 20, 50, 80 and 100 is used.
        if (toPixelOffset(step) << 2 < BaseRenderer.spToPx(24))
        {
            if ((toPixelOffset(step) << 1) < BaseRenderer.spToPx(8))
            {
                return;
            } else
            {
                double i = start;
                do
                {
                    if (i == 20.0 || i == 80.0)
                    {
                        ticks.add(i);
                    }
                    i += step;
                } while (i < max);
            }
        } else
        {
            double i = start;
            do
            {
                if (toPixelOffset(step) < BaseRenderer.spToPx(8))
                {
                    if (i == 20.0 || i == 50.0 || i == 80.0)
                    {
                        ticks.add(i);
                    }
                } else
                {
                    if (i == 0.0 || i == 20.0 || i == 50.0 || i == 80.0 || i == 100.0)
                    {
                        ticks.add(i);
                    }
                }
                i += step;
            } while (i < max);
        }
    }
}
