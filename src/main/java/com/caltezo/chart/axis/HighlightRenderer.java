/*
 * Fills the bounds of a value-axis panel with fillPaint, which applyStyle sets to transparent,
 * whenever the panel, the chart state or the linked value scale is marked as changed. As in the
 * other axis renderers, the scale is found by cutting the child prefix before its last "Range".
 */
package com.caltezo.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.layer.RectRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;

/**
 * Y轴高亮色
 */
public final class HighlightRenderer extends RectRenderer
{
    private boolean enabled = true;

    public HighlightRenderer(String name)
    {
        super(name);
    }

    /**
     * The byte argument's value is not read; choosing this constructor only turns the fill off.
     */
    public HighlightRenderer(String name, byte v)
    {
        super(name);
        this.enabled = false;
    }

    @Override
    public void applyStyle(ColorScheme cs)
    {
        fillPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void draw(Canvas canvas)
    {
        ChartManager cm = ChartManager.getInstance();

        String childName = getChildPrefix();
        ChartState chartState = cm.chartStates.get(getRootPrefix());
        String mainChildName = childName.substring(0, childName.lastIndexOf("Range"));
        ChartItem subState = cm.panels.get(childName);
        ValueScale mainChild = cm.indicatorViews.get(mainChildName);
        // Drawing happens only when at least one of the three change flags is set and the renderer
        // is enabled.
        if ((subState.changed || chartState.dirty || mainChild.dirty) && enabled)
        {
            canvas.drawRect(subState.getBounds(), fillPaint);
        }
    }
}
