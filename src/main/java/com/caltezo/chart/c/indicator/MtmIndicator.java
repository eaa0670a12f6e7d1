/*
 * Plots momentum as MTM, the close minus the close lagged by N bars. MTMMA is MTM's simple average
 * over M, and it reuses the MTM Output as its input.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;

public final class MtmIndicator extends IndicatorBase
{
    public MtmIndicator(String name)
    {
        super(name);
        NamedConstant n = new NamedConstant("N", 2.0, 120.0, 12.0);
        NamedConstant m = new NamedConstant("M", 2.0, 60.0, 6.0);
        addRange(n);
        addRange(m);
        // Here N sets a lag rather than an averaging window. A close of 110 against 100 N bars
        // earlier gives an MTM of 10.
        Output mtm = new Output("MTM", new Difference(
                new CloseSource(),
                new Lagged(new CloseSource(), n)
        ));
        addPlot(mtm);
        addPlot(new Output("MTMMA", new SimpleAverage(mtm, m)));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "MTM";
    }
}
