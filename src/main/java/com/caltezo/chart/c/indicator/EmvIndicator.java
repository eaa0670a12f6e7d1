/*
 * Computes an ease-of-movement line from the high, the low and the volume. VOLUME holds the N-bar
 * simple volume average divided by the current volume. MID holds the bar-to-bar change in high
 * plus low, as a percentage of the current high plus low. EMV multiplies MID by VOLUME and by the
 * bar range, divides by the N-bar average range, and averages the result over N. MAEMV averages
 * EMV again over M.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.Constant;
import com.caltezo.chart.indicator.Indicators.Difference;
import com.caltezo.chart.indicator.Indicators.HighSource;
import com.caltezo.chart.indicator.Indicators.Lagged;
import com.caltezo.chart.indicator.Indicators.LowSource;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.Product;
import com.caltezo.chart.indicator.Indicators.Ratio;
import com.caltezo.chart.indicator.Indicators.SimpleAverage;
import com.caltezo.chart.indicator.Indicators.Sum;
import com.caltezo.chart.indicator.Indicators.VolumeSource;

public final class EmvIndicator extends IndicatorBase
{
    public EmvIndicator(String name)
    {
        super(name);
        NamedConstant n = new NamedConstant("N", 2.0, 90.0, 14.0);
        NamedConstant m = new NamedConstant("M", 2.0, 60.0, 9.0);
        addRange(n);
        addRange(m);
        // A volume of 500 against an N-bar average of 1000 gives 2. A quiet bar therefore scales
        // MID up, and a heavy bar scales it down.
        NamedBuffer volume = new NamedBuffer("VOLUME", new Ratio(new SimpleAverage(new VolumeSource(), n), new VolumeSource()));
        addSeries(volume);
        // A high plus low of 202, after 200 on the lagged bar, gives (202−200)/202×100 ≈ 0.99.
        NamedBuffer mid = new NamedBuffer("MID", new Product(
                new Ratio(
                        new Difference(
                                new Sum(new HighSource(), new LowSource()),
                                new Lagged(
                                        new Sum(new HighSource(), new LowSource()),
                                        new Constant(1.0)
                                )
                        ),
                        new Sum(new HighSource(), new LowSource())
                ),
                new Constant(100.0)
        ));
        addSeries(mid);
        // Dividing the bar range by the N-bar average range makes the term relative. A bar twice
        // as wide as recent bars doubles its contribution before the outer average over N.
        Output emv = new Output("EMV", new SimpleAverage(
                new Ratio(
                        new Product(
                                mid,
                                new Product(
                                        volume,
                                        new Difference(new HighSource(), new LowSource())
                                )
                        ),
                        new SimpleAverage(
                                new Difference(new HighSource(), new LowSource()),
                                n
                        )
                ),
                n
        ));
        addPlot(emv);
        addPlot(new Output("MAEMV", new SimpleAverage(emv, m)));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "EMV";
    }
}
