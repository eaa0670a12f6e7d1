package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.CloseSource;
import com.caltezo.chart.indicator.Constant;
import com.caltezo.chart.indicator.Difference;
import com.caltezo.chart.indicator.NamedBuffer;
import com.caltezo.chart.indicator.NamedConstant;
import com.caltezo.chart.indicator.Output;
import com.caltezo.chart.indicator.Product;
import com.caltezo.chart.indicator.SimpleAverage;
import com.caltezo.chart.indicator.StandardDeviation;
import com.caltezo.chart.indicator.Sum;

/**
 * Bollinger bands: a simple average of close with bands two standard deviations above and below
 * it.
 */
public final class BollIndicator extends IndicatorBase
{
    public BollIndicator(String name)
    {
        super(name);
        NamedConstant n = new NamedConstant("N", 2.0, 120.0, 20.0);
        addRange(n);
        // Registered as a named series so UB and LB share one deviation buffer instead of each
        // building its own.
        NamedBuffer stdClose = new NamedBuffer(
                "STD_CLOSE_N", new StandardDeviation(new CloseSource(), n));
        addSeries(stdClose);
        Output boll = new Output("BOLL", new SimpleAverage(new CloseSource(), n));
        addPlot(boll);
        // UB = BOLL + 2 × STD; with BOLL 100 and STD 3, UB is 106 and LB is 94.
        addPlot(new Output("UB", new Sum(
                boll,
                new Product(new Constant(2.0), stdClose)
        )));
        addPlot(new Output("LB", new Difference(
                boll,
                new Product(new Constant(2.0), stdClose)
        )));
        clampParams();
    }

    @Override
    public final String getTypeName()
    {
        return "BOLL";
    }
}
