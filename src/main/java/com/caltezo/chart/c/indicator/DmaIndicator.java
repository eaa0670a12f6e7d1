/*
 * Plots DIF, the gap between a fast simple average of the close over N1 and a slow one over N2.
 * DIFMA smooths DIF with a third simple average over M. The same DIF Output object is registered
 * as a plot and also serves as the input of DIFMA.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;

public final class DmaIndicator extends IndicatorBase
{
    public DmaIndicator(String name)
    {
        super(name);
        NamedConstant n1 = new NamedConstant("N1", 2.0, 60.0, 10.0);
        NamedConstant n2 = new NamedConstant("N2", 2.0, 250.0, 50.0);
        NamedConstant m = new NamedConstant("M", 2.0, 100.0, 10.0);
        addRange(n1);
        addRange(n2);
        addRange(m);
        // Close averages of 105 over N1 and 100 over N2 give a DIF of 5. A DIF below zero means
        // the N1 average sits under the N2 average.
        Output dif = new Output("DIF", new Difference(
                new SimpleAverage(new CloseSource(), n1),
                new SimpleAverage(new CloseSource(), n2)
        ));
        addPlot(dif);
        addPlot(new Output("DIFMA", new SimpleAverage(dif, m)));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "DMA";
    }
}
