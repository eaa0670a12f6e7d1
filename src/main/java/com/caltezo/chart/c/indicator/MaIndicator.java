/*
 * Plots four simple averages of the close, one for each constant M1 to M4, built with 5, 10, 20
 * and 60 as their third argument. All four are labelled MA. The layout matches the exponential
 * indicator, but each plot is a SimpleAverage instead.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.LabelledIndicator;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;

public final class MaIndicator extends IndicatorBase
{
    public MaIndicator(String name)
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
        // Over a window of 5, closes of 10, 11, 12, 13 and 14 average to 12.
        addPlot(new LabelledIndicator("MA", new SimpleAverage(new CloseSource(), m1)));
        addPlot(new LabelledIndicator("MA", new SimpleAverage(new CloseSource(), m2)));
        addPlot(new LabelledIndicator("MA", new SimpleAverage(new CloseSource(), m3)));
        addPlot(new LabelledIndicator("MA", new SimpleAverage(new CloseSource(), m4)));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "MA";
    }
}
