/*
 * Computes a moving-average convergence line from the close. DIF is the SHORT exponential average
 * minus the LONG one, and DEA is DIF's exponential average over MID. MACD is twice DIF minus DEA,
 * drawn in MACD_BAR mode. DIF and DEA are Output objects that are plotted and also reused as
 * inputs further down.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.ExponentialAverage;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;

public final class MacdIndicator extends IndicatorBase
{
    public MacdIndicator(String name)
    {
        super(name);
        NamedConstant shortPeriod = new NamedConstant("SHORT", 2.0, 200.0, 12.0);
        NamedConstant longPeriod = new NamedConstant("LONG", 2.0, 200.0, 26.0);
        NamedConstant midPeriod = new NamedConstant("MID", 2.0, 200.0, 9.0);
        addRange(shortPeriod);
        addRange(longPeriod);
        addRange(midPeriod);
        Output dif = new Output("DIF", new Difference(
                new ExponentialAverage(new CloseSource(), shortPeriod),
                new ExponentialAverage(new CloseSource(), longPeriod)
        ));
        addPlot(dif);
        Output dea = new Output("DEA", new ExponentialAverage(dif, midPeriod));
        addPlot(dea);
        // A DIF of 0.5 and a DEA of 0.3 give a bar of 2×(0.5−0.3) = 0.4. When DIF falls below DEA,
        // the bar turns negative.
        addPlot(new Output("MACD",
                new Product(new Difference(dif, dea), new Constant(2.0)),
                Output.Mode.MACD_BAR, 0
        ));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "MACD";
    }
}
