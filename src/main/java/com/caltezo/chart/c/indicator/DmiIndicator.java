/*
 * Builds a directional movement system from the high, the low and the close lagged by one bar. MTR
 * averages, with AdaptiveAverage over N, the largest of the bar range and the two absolute gaps to
 * the lagged close. HD is the bar-to-bar rise in the high and LD the drop in the low. DMP and DMM
 * average whichever of these dominates, and dividing each by MTR gives PDI and MDI. ADX averages
 * their normalised spread over MM, and ADXR averages ADX again over MM.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.Absolute;
import com.caltezo.chart.indicator.Indicators.AdaptiveAverage;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Conditional;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.GreaterThan;
import com.caltezo.chart.indicator.Indicators.HighSource;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.LogicalAnd;
import com.caltezo.chart.indicator.Indicators.LowSource;
import com.caltezo.chart.indicator.Indicators.Maximum;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.Sum;

public final class DmiIndicator extends IndicatorBase
{
    public DmiIndicator(String name)
    {
        super(name);
        NamedConstant n = new NamedConstant("N", 2.0, 90.0, 14.0);
        NamedConstant mm = new NamedConstant("MM", 2.0, 60.0, 6.0);
        addRange(n);
        addRange(mm);
        // A high of 12, a low of 10 and a lagged close of 9 give candidates 2, 3 and 1, so this
        // bar feeds 3 into the average.
        NamedBuffer mtr = new NamedBuffer("MTR", new AdaptiveAverage(
                new Maximum(
                        new Maximum(
                                new Difference(new HighSource(), new LowSource()),
                                new Absolute(new Difference(
                                        new HighSource(),
                                        new Lagged(new CloseSource(), new Constant(1.0))
                                ))
                        ),
                        new Absolute(new Difference(
                                new Lagged(new CloseSource(), new Constant(1.0)),
                                new LowSource()
                        ))
                ),
                n));
        addSeries(mtr);
        // HD is positive when the high rose. LD is positive when the low fell, because its
        // difference puts the lagged low first.
        NamedBuffer hd = new NamedBuffer("HD", new Difference(
                new HighSource(), new Lagged(new HighSource(), new Constant(1.0))));
        addSeries(hd);
        NamedBuffer ld = new NamedBuffer("LD", new Difference(
                new Lagged(new LowSource(), new Constant(1.0)), new LowSource()));
        addSeries(ld);
        // A bar counts toward DMP only when HD is positive and exceeds LD; otherwise Conditional
        // feeds 0.0. The DMM condition mirrors this, so a bar can never add to both, and equal
        // positive HD and LD add to neither.
        NamedBuffer dmp = new NamedBuffer("DMP", new AdaptiveAverage(
                new Conditional(new LogicalAnd(
                        new GreaterThan(hd, new Constant(0.0)), new GreaterThan(hd, ld)), hd, new Constant(0.0)),
                n));
        addSeries(dmp);
        NamedBuffer dmm = new NamedBuffer("DMM", new AdaptiveAverage(
                new Conditional(new LogicalAnd(
                        new GreaterThan(ld, new Constant(0.0)), new GreaterThan(ld, hd)), ld, new Constant(0.0)),
                n));
        addSeries(dmm);
        Output pdi = new Output("PDI", new Product(new Ratio(dmp, mtr), new Constant(100.0)));
        addPlot(pdi);
        Output mdi = new Output("MDI", new Product(new Ratio(dmm, mtr), new Constant(100.0)));
        addPlot(mdi);
        // A PDI of 30 and an MDI of 10 give |10−30|/(10+30)×100 = 50, before averaging over MM.
        Output adx = new Output("ADX", new AdaptiveAverage(
                new Product(new Ratio(new Absolute(new Difference(mdi, pdi)), new Sum(mdi, pdi)), new Constant(100.0)),
                mm));
        addPlot(adx);
        // ADXR takes the ADX Output as its input, so the directional spread is averaged twice over
        // the same MM.
        addPlot(new Output("ADXR", new AdaptiveAverage(adx, mm)));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "DMI";
    }
}
