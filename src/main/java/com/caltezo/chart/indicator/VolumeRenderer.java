/*
 * Draws the text header of an indicator panel. The first row puts the indicator key at the left
 * and, right-aligned, each plot's value at the highlighted bar, or the last bar when none is
 * highlighted, coloured like its line. For the indicator named VOLUME, a second row below shows
 * the panel series' maximum bound.
 */
package com.caltezo.chart.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.layer.LabelRenderer;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;
import com.caltezo.chart.panel.ChartItem;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Draws the indicator name and output values; for VOLUME also the volume line.
 */
public final class VolumeRenderer extends LabelRenderer {
    /**
     * US format with no grouping and exactly two decimals, so 1234.5 prints as "1234.50".
     */
    private NumberFormat numberFormat2 = NumberFormat.getNumberInstance(Locale.US);

    public VolumeRenderer(String path) {
        super(path);
        this.numberFormat2.setGroupingUsed(false);
        this.numberFormat2.setMaximumFractionDigits(2);
        this.numberFormat2.setMinimumFractionDigits(2);
    }

    @Override
    public final void draw(Canvas canvas) {
        ChartManager cm = ChartManager.getInstance();
        ChartItem panelItem = cm.panels.get(getPanelPath());
        // The series is looked up under the panel path plus ".s" and is cast to IndicatorSeries.
        IndicatorSeries is = (IndicatorSeries) cm.dataSources.get(getPanelPath() + ".s");
        boolean bool_VOLUME = TextUtils.equals("VOLUME", is.indicator.getName2());
        ColorScheme cs = cm.dataMap.get(getChartId());
        Rect draw_Rect;

        draw_Rect = new Rect(panelItem.left + dpToPx(2), panelItem.top, panelItem.getRight() - dpToPx(4),
                this.textHeight);
        drawValueLabels(canvas, cm, cs, is.indicator, draw_Rect);
        if (bool_VOLUME) {
            draw_Rect = new Rect(panelItem.left + dpToPx(2), panelItem.top + this.textHeight + dpToPx(4),
                    panelItem.getRight() - dpToPx(4), this.textHeight * 3 + dpToPx(4) * 2);
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.textPaint.setColor(cs.getTextColor(3));

            ChartState state = cm.chartStates.get(getChartId());
            // Bounds come from this panel's own series. Negative bounds are shown as 0.
            double maxBound = is.maxBound < 0.0D ? 0.0D : is.maxBound;
            double minBound = is.minBound < 0.0D ? 0.0D : is.minBound;
            // Above 10000 the value is divided by 10000 and given the 万 suffix: 123456 becomes
            // "12.35万", while 5000 stays "5000.00".
            String max_volume = (maxBound / 10000.0D) > 1.0D ?
                    this.numberFormat2.format(maxBound / 10000.0D) + "万" : this.numberFormat2.format(maxBound);
            String min_volume = (minBound / 10000.0D) > 1.0D ?
                    this.numberFormat2.format(minBound / 10000.0D) + "万" : this.numberFormat2.format(minBound);
            int index = state.highlightIndex < 0 ? state.dataCount : state.highlightIndex;
            drawTextFromTop(canvas, "成交量: " + max_volume, draw_Rect, this.textPaint);
        }
    }

    private void drawValueLabels(Canvas canvas, ChartManager cm, ColorScheme cs, IndicatorBase ib, Rect drawRect) {
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setColor(cs.getTextColor(3));
        // When the key label is not drawn (false return), no values follow.
        if (drawTextFromLeft(canvas, ib.getKey(), drawRect, this.textPaint)) {
            ChartState state = cm.chartStates.get(getChartId());
            int index = state.highlightIndex < 0 ? state.dataCount - 1 : state.highlightIndex;
            this.textPaint.setTextAlign(Paint.Align.RIGHT);

            // Walks plots from last to first; NaN values are left out, and the first label that
            // fails to draw ends the row.
            for (int i = ib.getPlotCount() - 1; i >= 0; --i) {
                Indicators.Output output = ib.getPlot(i);
                double val = output.valueAt(index);
                if (!Double.isNaN(val)) {
                    String text = "  " + output.name() + ": " + this.numberFormat.format(val);
                    int offset = output.offset;
                    if (offset < 0) {
                        offset = i + 1;
                    }

                    this.textPaint.setColor(cs.getLineColor(offset));
                    if (!drawTextFromRight(canvas, text, drawRect, this.textPaint)) {
                        return;
                    }
                }
            }

        }
    }
}
