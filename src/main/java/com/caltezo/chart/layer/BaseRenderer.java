/*
 * Base for named chart layers. Subclasses supply applyStyle, which sets paint colors from a
 * ColorScheme, and draw, which reads its data from the ChartManager singleton. The static helpers
 * convert dp and sp to pixels using the manager context's display metrics, and append rectangles
 * to paths.
 */
package com.caltezo.chart.layer;

import android.graphics.Canvas;
import android.graphics.Path;
import android.util.TypedValue;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.base.PathNode;
import com.caltezo.chart.theme.ColorScheme;

/**
 * 渲染逻辑基类
 */
public abstract class BaseRenderer extends PathNode
{
    public BaseRenderer(String name)
    {
        super(name);
    }

    public static int dpToPx(int dp)
    {
        // The result is truncated to an int; at density 3, 4dp becomes 12 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (float) dp,
                ChartManager.getInstance().context.getResources().getDisplayMetrics());
    }

    public static int spToPx(int sp)
    {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                (float) sp,
                ChartManager.getInstance().context.getResources().getDisplayMetrics());
    }

    public static Path addRect(Path path, float left, float top, float right, float bottom)
    {
        // Appends a closed rectangle as a new subpath by returning to its start, and returns the
        // same path so that calls can be chained.
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, top);

        return path;
    }

    /**
     * 根据调色板调整渲染风格
     *
     * @param cs 调色板
     */
    public abstract void applyStyle(ColorScheme cs);

    /**
     * 依照数据绘制图形
     *
     * @param canvas 画布
     */
    public abstract void draw(Canvas canvas);
}
