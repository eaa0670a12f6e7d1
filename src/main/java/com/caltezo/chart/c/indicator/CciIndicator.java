/*
 * Computes a deviation index from a typical price: the mean of high, low and close, held as the
 * named series TYP. The single plot CCI divides TYP's distance from its N-bar simple average by
 * 0.015 times TYP's N-bar mean deviation. Both windows share the one constant N.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.HighSource;
import com.caltezo.chart.indicator.Indicators.LowSource;
import com.caltezo.chart.indicator.Indicators.MeanDeviation;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;
import com.caltezo.chart.indicator.Indicators.Sum;

public final class CciIndicator extends IndicatorBase
{
    public CciIndicator(String name)
    {
        super(name);
        NamedConstant n = new NamedConstant("N", 2.0, 100.0, 14.0);
        addRange(n);
        // A high of 12, a low of 9 and a close of 9 give TYP = (12+9+9)/3 = 10.
        NamedBuffer typ = new NamedBuffer("TYP", new Ratio(
                new Sum(new Sum(new HighSource(), new LowSource()), new CloseSource()), new Constant(3.0)));
        addSeries(typ);
        // With TYP at 10, its average at 9 and its mean deviation at 2, CCI is (10−9)/(0.015×2) ≈
        // 33.3. The 0.015 factor sets the scale of every value.
        addPlot(new Output("CCI", new Ratio(
                new Difference(typ, new SimpleAverage(typ, n)),
                new Product(new Constant(.015), new MeanDeviation(typ, n))
        )));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "CCI";
    }
}
