/*
 * Draws raw volume as a single VOLUME_BAR plot. It has no period constants, so it registers no
 * ranges before clampParams.
 */
package com.caltezo.chart.c.indicator;

import com.caltezo.chart.indicator.IndicatorBase;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.VolumeSource;

public final class VolumeIndicator extends IndicatorBase
{
    public VolumeIndicator(String name)
    {
        super(name);
        addPlot(new Output("VOLUME", new VolumeSource(), Output.Mode.VOLUME_BAR, 0));
        clampParams();
    }

    @Override
    public final String getName2()
    {
        return "VOLUME";
    }
}
