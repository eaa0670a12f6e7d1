package com.caltezo.chart.indicator;

/**
 * What a label renderer reads of an indicator: its title and its plotted outputs.
 */
public interface Indicator {
    String getTitle();

    int getPlotCount();

    Indicators.Output getPlot(int n);
}
