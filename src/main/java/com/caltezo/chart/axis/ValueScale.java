/*
 * Base Y-axis scale that maps values to the pixel rows of a panel. update() merges the minBound
 * and maxBound of the data sources named by this scale plus ".m" and ".s", and lets clampRange
 * adjust the result. When the range or the panel changed, it sets dirty, recomputes the pixel span
 * and pixelsPerUnit from the panel bounds and paddings, and calls buildTicks, which relies on
 * computeStep. Renderers then read toPixel, toPixelOffset and getTicks. Subclasses override
 * clampRange, computeStep or buildTicks.
 */
package com.caltezo.chart.axis;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.data.IndicatorBase;
import com.caltezo.chart.base.PathNode;
import com.caltezo.chart.panel.ChartItem;

import java.util.ArrayList;

/**
 * Y轴基类
 */
public class ValueScale extends PathNode
{
    public boolean dirty = true;
    /**
     * These start at the opposite extremes so that the first update with real data registers a
     * change.
     */
    public double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
    protected double pixelsPerUnit = 0;
    private int pixelTop = 0, pixelBottom = 0;
    protected ArrayList<Double> ticks;

    public int paddingTop = 0, paddingBottom = 0;
    private int lastIndex = -1;
    private double prevMax = -Double.MAX_VALUE;

    public final double getSpan()
    {
        return max - min;
    }

    public final int getPixelHeight()
    {
        return Math.max(0, pixelBottom - pixelTop);
    }

    public final ArrayList<Double> getTicks()
    {
        return ticks;
    }

    public ValueScale(String name)
    {
        super(name);
        ticks = new ArrayList<Double>();
    }

    public final int toPixel(double value)
    {
        // Values at or beyond the ends clamp to pixelTop or pixelBottom, with max at the top.
        // Example: with min 0, max 100, pixelTop 0 and 3 px per unit, 40 maps to (100 - 40) * 3 =
        // 180.
        if (value >= max)
        {
            return pixelTop;
        } else if (value <= min)
        {
            return pixelBottom;
        } else if (pixelsPerUnit > 0)
        {
            return pixelTop + (int) ((max - value) * pixelsPerUnit + .5);
        } else
        {
            return pixelTop;
        }
    }

    public final int toPixelOffset(double value)
    {
        // Adding 1.5 before truncating means 10 units at 3 px per unit give 31 rather than 30.
        return (int) (value * pixelsPerUnit + 1.5);
    }

    /**
     * 更新值域范围和刻度
     */
    public final void update()
    {
        // 检查数据源
        double dsMin = Double.MAX_VALUE, dsMax = -Double.MAX_VALUE;
        ChartManager cm = ChartManager.getInstance();
        // Without either data source the range stays at the unequal starting extremes, so if the
        // panel changed, pixelsPerUnit becomes 0 and no ticks are built.
        IndicatorBase main = cm.dataSources.get(getName() + ".m");
        if (main != null)
        {
            dsMin = Math.min(dsMin, main.minBound);
            dsMax = Math.max(dsMax, main.maxBound);
        }

        IndicatorBase sub = cm.dataSources.get(getName() + ".s");
        if (sub != null)
        {
            dsMin = Math.min(dsMin, sub.minBound);
            dsMax = Math.max(dsMax, sub.maxBound);
        }

        // 计算值域范围
        Range range = new Range(dsMin, dsMax);
        clampRange(range);
        double minValue = range.min;
        double maxValue = range.max;

        // 检查是否需要刷新
        ChartItem ci = ChartManager.getInstance().panels.get(getChildPrefix());
        // Nothing is recomputed unless the panel exists and either the range or the panel changed;
        // ticks are cleared only on a recompute.
        if (ci != null && (min != minValue || max != maxValue || ci.changed))
        {
            dirty = true;
            min = minValue;
            max = maxValue;
            ticks.clear();

            // 计算定位参数
            int top = ci.top + paddingTop;
            // The -1 makes pixelBottom the last row inside the panel: bounds of 0 to 301 with no
            // padding give rows 0 to 300.
            int bottom = ci.bottom - paddingBottom - 1;

            if (top >= bottom)
            {
                // When the paddings leave no rows, the span collapses to zero, which renderers
                // test with getSpan() == 0; the pixel fields keep their previous values.
                min = max;
            } else
            {
                pixelTop = top;
                pixelBottom = bottom;
                if (max > min)
                {
                    pixelsPerUnit = (pixelBottom - pixelTop) / (max - min);
                } else
                {
                    pixelsPerUnit = 0.0;
                }

                //建立刻度
                buildTicks();
            }
        }
    }

    /**
     * 调整渲染值域范围
     *
     * @param range 待调整范围
     */
    protected void clampRange(Range range)
    {
        // 默认处理
        if (range.min == range.max)
        {
            // 数据只有一个特殊值，生成默认范围: (-1, 1)
            range.min = -1;
            range.max = 1;
        }
    }

    /**
     * 计算刻度的间距
     *
     * @return 刻度间距
     */
    protected double computeStep()
    {
        if (pixelsPerUnit == 0)
        {
            return 0;
        }

        ValueLabelRenderer labelRenderer = (ValueLabelRenderer) ChartManager.getInstance().layers.get(getName() + "Range.o");
        int minTickHeight = (int) (labelRenderer.textHeight * 1.5);

        int valueTickHeight = getPixelHeight();
        // If the scale is less than two minimum gaps tall, the gap drops to half the pixel height.
        if (valueTickHeight / minTickHeight <= 1)
        {
            minTickHeight = valueTickHeight >> 1;
        }

        double valueSpan = getSpan();

        // 将量纲进行适当的缩放
        int sf = 0;
        // Multiplies a fractional span by 10 at most twice, which lowers the starting exponent to
        // -1 or -2 so that steps as small as 0.01 can be chosen; an integral span keeps exponent
        // 0.
        for (; sf > -2 && Math.floor(valueSpan) < valueSpan; --sf)
        {
            valueSpan *= 10;
        }

        // 调整刻度间距
        double step = 0.0;
        int mul = sf;
        while (true)
        {

            // Tries 1, 2 and 5 times each power of ten, going upward, until a step's pixel length
            // exceeds the minimum gap. With a span of 100, 3 px per unit and a 45 px gap, 1
            // through 10 give 4 to 31 px and 20 gives 61 px, so the step is 20.
            double basic = Math.pow(10, mul);

            if (toPixelOffset(1 * basic) > minTickHeight)
            {
                step = basic * 1.0;
                break;
            }

            if (toPixelOffset(2 * basic) > minTickHeight)
            {
                step = basic * 2.0;
                break;
            }

            if (toPixelOffset(5 * basic) > minTickHeight)
            {
                step = basic * 5.0;
                break;
            }

            ++mul;
        }

        return step;
    }

    /**
     * 建立刻度
     */
    protected void buildTicks()
    {
        ticks.clear();
        double step = computeStep();

        if (step <= 0.0)
        {
            return;
        }

        // Ticks run downward from the highest multiple of step at or below max while they stay
        // above min: 0 to 100 with a step of 20 gives 100, 80, 60, 40 and 20, and the do-while
        // always adds the first.
        double base = Math.floor(max / step) * step;
        double i = base;
        do
        {
            // 添加刻度
            ticks.add(i);

            // 下一个刻度
            i -= step;
        } while (i > min);
    }

    /**
     * 值域范围
     */
    protected final class Range
    {
        /**
         * Mutable holder so that clampRange can move both ends in place.
         */
        public double min, max;

        public Range(double min, double max)
        {
            this.min = min;
            this.max = max;
        }
    }
}
