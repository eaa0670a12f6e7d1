/*
 * Builds two sentiment ratios from one period constant N. BR takes the positive part of the high
 * minus the close lagged by one, summed over N bars. It divides that by the N-bar sum of the
 * positive part of the lagged close minus the low, then scales by 100. AR does the same with the
 * open as the reference, and without the clamp at zero. The lagged close is registered as the
 * named series REF_CLOSE_1, so both BR terms read the same node.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.HighSource;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.LowSource;
import com.caltezo.chart.indicator.Indicators.Maximum;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.OpenSource;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.RollingSum;

public final class BrarIndicator extends IndicatorBase
{
    public BrarIndicator(String name)
    {
        super(name);
        NamedConstant n = new NamedConstant("N", 2.0, 120.0, 26.0);
        addRange(n);
        NamedBuffer ref = new NamedBuffer(
                "REF_CLOSE_1", new Lagged(new CloseSource(), new Constant(1.0)));
        addSeries(ref);
        // Maximum against Constant(0.0) keeps only bars where the high rose above the lagged
        // close, or where the low fell below it. A bar on the other side contributes zero to its
        // sum rather than a negative amount.
        addPlot(new Output("BR", new Product(
                new Ratio(
                        new RollingSum(
                                new Maximum(
                                        new Constant(0.0),
                                        new Difference(new HighSource(), ref)
                                ), n
                        ),
                        new RollingSum(
                                new Maximum(
                                        new Constant(0.0),
                                        new Difference(ref, new LowSource())),
                                n
                        )
                ),
                new Constant(100.0)))
        );
        // If high minus open sums to 30 over N bars and open minus low sums to 20, AR is 30/20×100
        // = 150.
        addPlot(new Output("AR", new Product(
                new Ratio(
                        new RollingSum(new Difference(new HighSource(), new OpenSource()), n),
                        new RollingSum(new Difference(new OpenSource(), new LowSource()), n)),
                new Constant(100.0)
        )));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "BRAR";
    }
}
