/*
 * Builds a stochastic oscillator. HHV and LLV are the N-bar highest high and lowest low, and RSV
 * places the close within that span as a percentage. K smooths RSV with SmoothedAverage over M1
 * with Constant(1.0). D smooths K the same way over M2, and J is 3K − 2D. K and D are Output
 * objects that are plotted and also reused as inputs.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.HighSource;
import com.caltezo.chart.indicator.Indicators.LowSource;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.RollingMax;
import com.caltezo.chart.indicator.Indicators.RollingMin;
import com.caltezo.chart.indicator.Indicators.SmoothedAverage;

public final class KdjIndicator extends IndicatorBase
{
    public KdjIndicator(String name)
    {
        super(name);
        NamedConstant n = new NamedConstant("N", 2.0, 90.0, 9.0);
        NamedConstant m1 = new NamedConstant("M1", 2.0, 30.0, 3.0);
        NamedConstant m2 = new NamedConstant("M2", 2.0, 30.0, 3.0);
        addRange(n);
        addRange(m1);
        addRange(m2);
        NamedBuffer hhv = new NamedBuffer(
                "HHV", new RollingMax(new HighSource(), n)
        );
        addSeries(hhv);
        NamedBuffer llv = new NamedBuffer(
                "LLV", new RollingMin(new LowSource(), n)
        );
        addSeries(llv);
        // A close of 95 with LLV at 90 and HHV at 100 gives RSV = (95−90)/(100−90)×100 = 50. When
        // HHV equals LLV the divisor is zero, and RSV rests on how Ratio treats that.
        NamedBuffer rsv = new NamedBuffer(
                "RSV", new Product(
                new Ratio(
                        new Difference(new CloseSource(), llv),
                        new Difference(hhv, llv)
                ),
                new Constant(100.0)
        ));
        addSeries(rsv);
        Output k = new Output(
                "K", new SmoothedAverage(rsv, m1, new Constant(1.0))
        );
        addPlot(k);
        Output d = new Output(
                "D", new SmoothedAverage(k, m2, new Constant(1.0))
        );
        addPlot(d);
        // A K of 60 and a D of 50 give J = 180 − 100 = 80. J can leave the 0 to 100 span that RSV
        // keeps: a K of 100 and a D of 90 give 120.
        addPlot(new Output("J",
                new Difference(
                        new Product(k, new Constant(3.0)),
                        new Product(d, new Constant(2.0))
                )
        ));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "KDJ";
    }
}
