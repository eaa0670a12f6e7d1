/*
 * Plots four exponential averages of the close, one for each constant M1 to M4, built with 5, 10,
 * 20 and 60 as their third argument. All four plots carry the same label EMA, so they differ only
 * in the constant each one reads. Every constant is registered with addRange before the plots that
 * use it.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.ExponentialAverage;
import com.caltezo.chart.indicator.Indicators.LabelledIndicator;
import com.caltezo.chart.indicator.Indicators.NamedConstant;

public final class EmaIndicator extends IndicatorBase
{
    public EmaIndicator(String name)
    {
        super(name);
        NamedConstant m1 = new NamedConstant("M1", 2.0, 1000.0, 5.0);
        NamedConstant m2 = new NamedConstant("M2", 2.0, 1000.0, 10.0);
        NamedConstant m3 = new NamedConstant("M3", 2.0, 1000.0, 20.0);
        NamedConstant m4 = new NamedConstant("M4", 2.0, 1000.0, 60.0);
        addRange(m1);
        addRange(m2);
        addRange(m3);
        addRange(m4);
        addPlot(new LabelledIndicator(
                "EMA", new ExponentialAverage(new CloseSource(), m1)));
        addPlot(new LabelledIndicator(
                "EMA", new ExponentialAverage(new CloseSource(), m2)));
        addPlot(new LabelledIndicator(
                "EMA", new ExponentialAverage(new CloseSource(), m3)));
        addPlot(new LabelledIndicator(
                "EMA", new ExponentialAverage(new CloseSource(), m4)));
        // clampParams runs once, after all four ranges and all four plots exist.
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "EMA";
    }
}
