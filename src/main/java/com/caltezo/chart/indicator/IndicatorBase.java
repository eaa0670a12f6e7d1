/*
 * Holds an indicator's parameter ranges, intermediate buffers and plotted outputs, and fills them
 * bar by bar from a BarSeries. Subclasses register ranges, buffers and plots through the add
 * methods. compute points the shared PriceSeries.current at a private adapter over the bars and,
 * for each index, appends every buffer before every plot. reset clears the buffers, the plots and
 * the recorded first index, so the next compute starts over; otherwise compute resumes from the
 * first plot's last sample. Parameters come from ParamIndicator, and clampParams fits them to the
 * ranges.
 */
package com.caltezo.chart.indicator;

import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.indicator.Indicators.NamedBuffer;
import com.caltezo.chart.indicator.Indicators.NamedConstant;
import com.caltezo.chart.indicator.Indicators.Output;
import com.caltezo.chart.indicator.Indicators.PriceSeries;

import java.util.ArrayList;

/**
 * Indicator with parameter ranges, intermediate series and plotted outputs, computed over a BarSeries.
 */
public abstract class IndicatorBase extends ParamIndicator implements Indicator {
    /**
     * Adapter that feeds bar prices to the buffers and plots; its start is the first index at
     * which every buffer and plot appended without an exception, or -1 after reset.
     */
    private DataSource state = new DataSource();
    protected final ArrayList<NamedConstant> ranges = new ArrayList();
    protected final ArrayList<NamedBuffer> series = new ArrayList();
    protected final ArrayList<Output> plots = new ArrayList();

    public IndicatorBase(String path) {
        super(path);
    }

    /**
     * Sets params to match the ranges. If the param count differs from the range count, every
     * param is replaced by its range's valueAt(0). Otherwise each param is clamped into [min,
     * max], except a value equal to initial, which passes through unchanged. For example, with
     * min=2 and max=100, a given 150 becomes 100.
     */
    protected final void clampParams() {
        // Passed to setParams, which also renames the path, so the key reflects the adjusted
        // values.
        int[] values = new int[this.ranges.size()];
        int i;
        if (this.params.size() != this.ranges.size()) {
            for (i = 0; i < this.ranges.size(); ++i) {
                values[i] = (int) this.getRange(i).valueAt(0);
            }

            this.setParams(values);
        } else {
            for (i = 0; i < this.ranges.size(); ++i) {
                NamedConstant con = this.getRange(i);
                int givenVal = this.params.get(i);
                if (givenVal != con.initial) {
                    if (givenVal < con.min) {
                        givenVal = (int) con.min;
                    }

                    if (givenVal > con.max) {
                        givenVal = (int) con.max;
                    }
                }

                values[i] = givenVal;
            }

            // Second pass copies each adjusted value into its range's value, applying the same
            // bounds again.
            if (values.length == this.ranges.size()) {
                for (i = 0; i < values.length; ++i) {
                    NamedConstant con = this.getRange(i);
                    double val = values[i];
                    // A zero is stored as-is in con.value instead of being raised to min.
                    if (val == 0.0) {
                        con.value = 0.0;
                    } else if (val < con.min) {
                        con.value = con.min;
                    } else if (val > con.max) {
                        con.value = con.max;
                    } else {
                        con.value = val;
                    }
                }
            }

            this.setParams(values);
        }
    }

    protected final void addRange(NamedConstant range) {
        this.ranges.add(range);
    }

    protected final void addSeries(NamedBuffer nb) {
        this.series.add(nb);
    }

    protected final void addPlot(Output output) {
        this.plots.add(output);
    }

    private NamedConstant getRange(int n) {
        return this.ranges.get(n);
    }

    public final int getPlotCount() {
        return this.plots.size();
    }

    public final Output getPlot(int n) {
        return this.plots.get(n);
    }

    /**
     * The spec with its parameters, e.g. "MACD(12,26,9)".
     */
    public final String getTitle() {
        return getKey();
    }

    public final void reset() {
        // Returning start to -1 lets the next compute tolerate failures at the leading bars again.
        this.state.start = -1;

        for (NamedBuffer nb : this.series) {
            nb.reset();
        }

        for (Output output : this.plots) {
            output.reset();
        }

    }

    public final void compute(BarSeries bs) {
        this.state.data = bs;
        // Buffers and plots read prices through this static, so it must point at this indicator's
        // adapter before any append; another indicator's compute replaces it.
        PriceSeries.current = this.state;
        // Resumes at the first plot's last stored sample: with 50 samples and startIndex 0 the
        // loop begins at 49, and with no samples it begins at bs.startIndex(). An indicator with
        // no plots throws here.
        int index = Math.max(this.plots.get(0).samples.size() - 1, bs.startIndex());

        for (int array_size = bs.bars.size(); index < array_size; ++index) {
            try {
                // Buffers at this index are filled before any plot is appended.
                for (NamedBuffer nb : this.series) {
                    nb.append(index);
                }

                for (Output output : this.plots) {
                    output.append(index);
                }

                // Records the first index where all appends succeeded; from then on exceptions
                // propagate.
                if (this.state.start < 0) {
                    this.state.start = index;
                }
            } catch (Exception e) {
                // failures before the first computed index are skipped
                if (this.state.start >= 0) {
                    throw e;
                }
            }
        }

    }

    public abstract String getName2();

    /**
     * Reads open, high, low, close and volume from data.bars at the given index; data is null
     * until compute sets it, so no price call may come before compute.
     */
    private static final class DataSource extends PriceSeries {
        BarSeries data;

        private DataSource() {
        }

        @Override
        public final int startIndex() {
            return this.data.startIndex();
        }

        @Override
        public final double open(int i) {
            return this.data.bars.get(i).open;
        }

        @Override
        public final double high(int i) {
            return this.data.bars.get(i).high;
        }

        @Override
        public final double low(int i) {
            return this.data.bars.get(i).low;
        }

        @Override
        public final double close(int i) {
            return this.data.bars.get(i).close;
        }

        @Override
        public final double volume(int i) {
            return this.data.bars.get(i).volume;
        }
    }
}
