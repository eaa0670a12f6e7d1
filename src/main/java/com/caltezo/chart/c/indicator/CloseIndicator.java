/*
 * Exposes the raw close as a single PRICE_LINE plot, so price can be drawn as a line. It has no
 * period constants, so nothing is registered with addRange before clampParams.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.CloseSource;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.layer.BaseRenderer;

public final class CloseIndicator extends IndicatorBase
{
    public CloseIndicator(String name)
    {
        super(name);
        addPlot(new Output("CLOSE", new CloseSource(), Output.Mode.PRICE_LINE, BaseRenderer.dpToPx(1), (byte)0));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "CLOSE";
    }
}
