/*
 * Paints an indicator's plots onto its panel, looking up the panel, chart state, value scale,
 * indicator series, colours and bars from ChartManager by this renderer's panel path, chart id and
 * name. A first pass draws the bar-like kinds: volume columns coloured by close against open,
 * signed histogram bars coloured by comparison with the previous value, and dot markers. A second
 * pass draws line plots, some with a gradient area beneath. Both passes cover indices from xFrom
 * up to the last visible index.
 */
package com.caltezo.chart.indicator;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.layer.BaseRenderer;
import com.caltezo.chart.state.ChartState;
import com.caltezo.chart.theme.ColorScheme;
import com.caltezo.chart.panel.ChartItem;

/**
 * Draws curves with style specified by Output.
 */
public final class IndicatorPainter extends BaseRenderer {
    /**
     * risePaint and riseFillPaint share one colour, fallPaint and fallFillPaint the other;
     * applyStyle sets them without reading the scheme.
     */
    private Paint risePaint = new Paint();
    private Paint fallPaint;
    private Paint riseFillPaint;
    private Paint fallFillPaint;

    public IndicatorPainter(String path) {
        super(path);
        this.risePaint.setStyle(Paint.Style.FILL);
        this.fallPaint = new Paint();
        this.fallPaint.setStyle(Paint.Style.FILL);
        this.riseFillPaint = new Paint();
        this.riseFillPaint.setStyle(Paint.Style.FILL);
        this.fallFillPaint = new Paint();
        this.fallFillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void applyStyle(ColorScheme scheme) {
        this.risePaint.setColor(-1556939);
        this.fallPaint.setColor(-14247114);
        this.riseFillPaint.setColor(-1556939);
        this.fallFillPaint.setColor(-14247114);
    }

    @Override
    public final void draw(Canvas canvas) {
        ChartManager chartManager = ChartManager.getInstance();
        ChartItem panelItem = chartManager.panels.get(getPanelPath());
        ChartState indicatorState = chartManager.chartStates.get(getChartId());
        ValueScale valueScale = chartManager.indicatorViews.get(getPanelPath());
        // A zero value span leaves the panel undrawn.
        if (valueScale.getSpan() == 0.0D) return;

        IndicatorSeries is = (IndicatorSeries) chartManager.dataSources.get(this.getName());
        ColorScheme cs = chartManager.dataMap.get(getChartId());
        int rangeSize = indicatorState.getSlotWidth();
        int startIndex = indicatorState.startIndex;
        int maxVisibleIndex = indicatorState.getMaxVisibleIndex();
        // only the last visible slots are redrawn unless something is marked dirty
        int xFrom = panelItem.dirty || indicatorState.dirty || valueScale.dirty ?
                startIndex : Math.max(startIndex, maxVisibleIndex - 2);
        IndicatorBase indicator = is.indicator;
        int outputCount = indicator.getPlotCount();
        Output output;
        for (int i = 0; i < outputCount; i++) {
            output = indicator.getPlot(i);
            if (output.kind == Output.Mode.Fourth) {
                BarSeries bs = chartManager.seriesMap.get(getChartId());
                // left starts at getRightX(xFrom) and moves one slot per bar; y and height come
                // from the bar's volume, not from the output's values.
                int left = indicatorState.getRightX(xFrom);
                int barWidth = indicatorState.getRangeSize();
                Path p1 = new Path();
                Path p2 = new Path();
                Path p3 = new Path();
                for (int index = xFrom; index < maxVisibleIndex; index++) {
                    DataPoint dp2 = bs.bars.get(index);
                    int y = valueScale.toPixel(dp2.volume);
                    int height = valueScale.toPixelOffset(dp2.volume);
                    // Up bars go to p1; a flat bar counts as up only when its close is at or above
                    // the previous close (index 0 counts as down). Down bars go to p3, at least
                    // one pixel wide and high.
                    if (dp2.close > dp2.open) {
                        this.addRect(p1, left, y, (left + barWidth) - 1, (y + height) - 1);
                    } else if (dp2.close == dp2.open) {
                        if (index > 0 && dp2.close >= bs.bars.get(index - 1).close) {
                            addRect(p1, left, y, (left + barWidth) - 1, (y + height) - 1);
                        } else {
                            addRect(p3, left, (float) y, Math.max(barWidth, 1) + left, Math.max(height, 1) + y);
                        }
                    } else {
                        addRect(p3, left, y, Math.max(barWidth, 1) + left, Math.max(height, 1) + y);
                    }
                    left += rangeSize;
                }
                canvas.drawPath(p1, this.risePaint);
                canvas.drawPath(p2, this.riseFillPaint);
                canvas.drawPath(p3, this.fallFillPaint);
            } else if (output.kind == Output.Mode.Fifth) {
                // getRightX(xFrom) is the first bar's left edge; the slot width is the step and
                // getRangeSize() the bar width.
                drawBars(canvas, output, xFrom, maxVisibleIndex, indicatorState.getRightX(xFrom),
                        rangeSize, indicatorState.getRangeSize(), valueScale);
            } else if (output.kind == Output.Mode.Sixth) {
                drawDots(canvas, cs, output, xFrom, maxVisibleIndex, (indicatorState.getCenterX(xFrom)),
                        rangeSize, indicatorState.getRangeSize(), valueScale);
            }
        }
        int baseX = indicatorState.getXOf(xFrom);
        int centerX = indicatorState.getCenterX(xFrom);
        Paint paint_today = new Paint();
        paint_today.setStyle(Paint.Style.STROKE);
        paint_today.setAntiAlias(true);
        Paint paint_array_start = new Paint();
        paint_array_start.setStyle(Paint.Style.FILL);

        // Second pass draws only Second (plain line) and Third (line with gradient fill) plots.
        for (int j = 0; j < outputCount; j++) {
            boolean filled;
            output = indicator.getPlot(j);
            if (output.kind != Output.Mode.Third) {
                if (output.kind != Output.Mode.Second) {
                    continue;
                }
                filled = false;
            } else {
                filled = true;
            }

            Path p1 = new Path();
            Path p2 = new Path();
            int x;
            int index;
            double val;
            // When drawing starts after startIndex, the path begins one slot left at the previous
            // value so the first segment connects to it; a NaN there skips the whole plot.
            if (xFrom > startIndex) {
                val = output.valueAt(xFrom - 1);
                if (Double.isNaN(val)) {
                    continue;
                }

                int y = valueScale.toPixel(val);
                p1.moveTo(centerX - rangeSize, y);
                if (filled) {
                    p2.moveTo(baseX, panelItem.bottom);
                    p2.lineTo(baseX, y);
                }
                x = centerX;
                index = xFrom;
            } else {
                val = output.valueAt(xFrom);
                if (Double.isNaN(val)) {
                    continue;
                }

                int y = valueScale.toPixel(val);
                if (filled) {
                    p1.moveTo(panelItem.left, y);
                    p1.lineTo(centerX, y);
                    p2.moveTo(panelItem.left, panelItem.bottom);
                    p2.lineTo(panelItem.left, y);
                    p2.lineTo(centerX, y);
                } else {
                    p1.moveTo(centerX, y);
                }

                index = xFrom + 1;
                x = centerX + rangeSize;
            }

            while (index < maxVisibleIndex) {
                val = output.valueAt(index);
                // NaN points are skipped, so the line joins straight across the gap.
                if (!Double.isNaN(val)) {
                    int y = valueScale.toPixel(val);
                    p1.lineTo(x, y);
                    if (filled) {
                        p2.lineTo(x, y);
                    }
                }

                index++;
                x += rangeSize;
            }

            // Steps back to the x of the last index visited, where the fill is closed down to the
            // panel bottom.
            x -= rangeSize;
            // Colour slot is the plot's offset, or its position plus one when negative;
            // VolumeRenderer uses the same rule, so labels match lines.
            int colorIndex = output.offset;
            if (colorIndex < 0) {
                colorIndex = j + 1;
            }

            int color = cs.getLineColor(colorIndex);
            paint_today.setColor(color);
            // paint_today is shared by all line plots, so a non-positive window keeps the stroke
            // width left by an earlier plot.
            int strokeWidth = output.window;
            if (strokeWidth > 0) {
                paint_today.setStrokeWidth(strokeWidth);
            }

            canvas.drawPath(p1, paint_today);
            if (filled) {
                // For an opaque colour the AND masks give alpha 0x33 at the canvas top fading to
                // 0x0D at the panel bottom.
                paint_array_start.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, panelItem.bottom, color & 0x33FFFFFF,
                        color & 0xDFFFFFF, Shader.TileMode.CLAMP));
                p2.setFillType(Path.FillType.WINDING);
                p2.lineTo(x, panelItem.bottom);
                p2.close();
                canvas.drawPath(p2, paint_array_start);
            }
        }
    }

    /**
     * Draws histogram bars from the zero line, non-negative values above it and negative ones
     * below. For start > 0 the previous value is read from start - 1, so a partial redraw groups
     * its first bar as a full one would. colorIndex serves as the bar width in pixels and step as
     * the distance between bars.
     */
    private void drawBars(Canvas canvas, Output output, int start, int end, int left, int step, int colorIndex,
                          ValueScale valueScale) {
        int originY = valueScale.toPixel(0.0);
        Path pathRiseStroke = new Path();
        Path pathRiseFill = new Path();
        Path pathFallStroke = new Path();
        Path pathFallFill = new Path();

        double val0 = Double.NaN;
        if (start > 0) val0 = output.valueAt(start - 1);

        for (int i = start; i < end; left += step, ++i) {
            double val = output.valueAt(i);
            int size;
            if (val >= 0.0) {
                size = valueScale.toPixelOffset(val);
                // Index 0 always counts as rising; a NaN previous value fails the comparison and
                // sends the bar to the falling group. Rising rectangles are inset one pixel,
                // falling ones are at least one pixel in each direction.
                if (i == 0 || val >= val0) {
                    this.addRect(pathRiseStroke, left, originY - size, left + colorIndex - 1, originY - 1);
                } else {
                    this.addRect(pathFallStroke, left, originY - size,
                            Math.max(colorIndex, 1) + left, Math.max(size, 1) + (originY - size));
                }
            } else {
                size = valueScale.toPixelOffset(-val);
                if (i == 0 || val >= val0) {
                    this.addRect(pathRiseFill, left, originY, left + colorIndex - 1, originY + size - 1);
                } else {
                    this.addRect(pathFallFill, left, originY,
                            Math.max(colorIndex, 1) + left, originY + Math.max(size, 1));
                }
            }
            val0 = val;
        }
        canvas.drawPath(pathRiseStroke, this.risePaint);
        canvas.drawPath(pathRiseFill, this.fallPaint);
        canvas.drawPath(pathFallStroke, this.riseFillPaint);
        canvas.drawPath(pathFallFill, this.fallFillPaint);
    }

    /**
     * Strokes a circle at each index's value with line colour 4. The radius is half of rangeSize
     * capped at dpToPx(6): if dpToPx(6) is 18 and rangeSize 25, the radius is 9.
     */
    private static void drawDots(Canvas canvas, ColorScheme cs, Output output, int start, int end,
                                 int x, int step, int rangeSize, ValueScale valueScale) {
        if (rangeSize > dpToPx(6)) {
            rangeSize = dpToPx(6);
        }

        int radius = rangeSize >> 1;
        Path p1 = new Path();

        for (int i = start; i < end; x += step, ++i) {
            double val = output.valueAt(i);
            p1.addCircle(x, valueScale.toPixel(val), radius, Path.Direction.CW);
        }
        Paint p2 = new Paint();
        p2.setStyle(Paint.Style.STROKE);
        p2.setColor(cs.getLineColor(4));
        canvas.drawPath(p1, p2);
    }
}
