/*
 * Draws tick labels left-aligned 4dp inside the value-axis panel, one for each tick of the scale
 * named by the child prefix cut before its last "Range". For scales whose name ends in "m", it
 * skips ticks near the last close and always shows two decimals. Other scales show values of 10000
 * and above in units of 万. ValueScale and SymmetricTicks read its textHeight to size the gaps
 * between ticks.
 */
package com.caltezo.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.indicator.IndicatorSeries;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.panel.ChartItem;
import com.caltezo.chart.theme.ColorScheme;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Y轴标签渲染
 */
public final class ValueLabelRenderer extends BaseRenderer
{
    private boolean useUnit = true;
    /**
     * Package-visible so the scales can look up this renderer and space ticks 1.5 text heights
     * apart.
     */
    final int textHeight;
    private final int textBaseline;
    private final Paint textPaint;

    private NumberFormat valueFormat = NumberFormat.getNumberInstance(Locale.US);

    public ValueLabelRenderer(String name)
    {
        super(name);

        valueFormat.setGroupingUsed(false);
        valueFormat.setMaximumFractionDigits(2);
        valueFormat.setMinimumFractionDigits(2);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(spToPx(10));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.bottom - fm.top);
        // Offset that centres the text on a tick's row when y + textBaseline is passed to
        // drawText.
        textBaseline = -(textHeight >> 1) - (int) fm.top;
    }

    /**
     * The byte argument's value is not read; this constructor only clears useUnit.
     */
    public ValueLabelRenderer(String name, byte vyalue)
    {
        this(name);
        this.useUnit = false;
    }

    @Override
    public void applyStyle(ColorScheme cs)
    {
        textPaint.setColor(cs.getTextColor(1));
    }

    @Override
    public void draw(Canvas canvas)
    {
        ChartManager cm = ChartManager.getInstance();

        String childName = getChildPrefix();
        cm.chartStates.get(getRootPrefix());
        ChartItem subState = cm.panels.get(childName);

        String mainChildName = childName.substring(0, childName.lastIndexOf("Range"));
        ValueScale mainChild = cm.indicatorViews.get(mainChildName);

        if (mainChild.getSpan() == 0)
        {
            return;
        }

        List<Double> ticks = mainChild.getTicks();
        if (ticks.size() == 0)
        {
            return;
        }

        int x = subState.left + dpToPx(4);

        BarSeries priceSeries = cm.seriesMap.get(getRootPrefix());
        List<DataPoint> bars = priceSeries.bars;
        // Requires at least one bar, because the last bar's close is read.
        double close = bars.get(bars.size() - 1).close;

        int closeY = -1;
        if (close >= mainChild.min && close <= mainChild.max)
        {
            closeY = mainChild.toPixel(close);
        }
        for (double value : ticks)
        {
            int y = mainChild.toPixel(value);
            // The closeness skip applies only to "m" scales; for those, a tick within textHeight
            // of closeY is left unlabelled.
            if (mainChildName.endsWith("m") && closeY >= 0 && y < closeY + textHeight && y > closeY - textHeight)
            {
                continue;
            }

            // 限制value的小数位数
            String label;
            // valueFormat is shared across iterations, so its minimum fraction digits are set
            // again for every tick. On a non-"m" scale, 123456 prints as 12.35万 and 9999.5 prints
            // as 9999.50. Negative values take the two-decimal branch.
            if (mainChildName.endsWith("m") || value < 10000.0)
            {
                valueFormat.setMinimumFractionDigits(2);
                label = valueFormat.format(value);
            } else
            {
                valueFormat.setMinimumFractionDigits(0);
                label = valueFormat.format(value / 10000.0) + "万";
            }

            //处理子图中VOLUME
            IndicatorSeries indicatorSeries = (IndicatorSeries) ChartManager.getInstance().dataSources.get("ds0.indic0.s");
            String stringSub = "";
            if (indicatorSeries != null)
            {
                stringSub = indicatorSeries.indicator.getName();
            }
            if (TextUtils.equals("VOLUME", stringSub) && TextUtils.equals(getName(), "ds0.indic0Range.o"))
            {
                continue;
            }

            // 从上至下绘制刻度标签
            canvas.drawText(label, x, textBaseline + y, textPaint);
        }
    }
}
