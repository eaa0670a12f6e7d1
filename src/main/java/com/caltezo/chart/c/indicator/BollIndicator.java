/*
 * Builds price bands around closing prices. A simple average of the close over N bars is the
 * centre line BOLL. Two standard deviations of the close over the same N are added to it for UB
 * and subtracted from it for LB. The standard deviation is held as the named series STD_CLOSE_N,
 * so both band expressions share one node. clampParams runs only after every constant, series and
 * plot is registered.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;
import com.caltezo.chart.indicator.Indicators.StandardDeviation;
import com.caltezo.chart.indicator.Indicators.Sum;

public final class BollIndicator extends IndicatorBase
{
    public BollIndicator(String name)
    {
        super(name);
        NamedConstant n = new NamedConstant("N", 2.0, 120.0, 20.0);
        addRange(n);
        NamedBuffer stdClose = new NamedBuffer(
                "STD_CLOSE_N", new StandardDeviation(new CloseSource(), n));
        addSeries(stdClose);
        Output boll = new Output("BOLL", new SimpleAverage(new CloseSource(), n));
        addPlot(boll);
        // With BOLL at 100 and STD_CLOSE_N at 3, UB is 100 + 2×3 = 106 and LB is 100 − 6 = 94.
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
    public final String getName2()
    {
        return "BOLL";
    }
}
