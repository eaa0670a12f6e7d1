/*
 * Checks each indicator class against expected rows for one fixed eight-bar series. check builds a
 * BarSeries from all bars, runs compute once and passes the indicator to compare, which matches
 * row p, column i with plot firstPlot + p at bar i. Every call uses firstPlot 0, so row p is plot
 * p. The MACD case also computes twice on a growing series to show that a second compute continues
 * the first.
 */
package com.caltezo.chart;

import static org.junit.Assert.assertEquals;

import com.caltezo.chart.c.indicator.BollIndicator;
import com.caltezo.chart.c.indicator.BrarIndicator;
import com.caltezo.chart.c.indicator.CciIndicator;
import com.caltezo.chart.c.indicator.DmaIndicator;
import com.caltezo.chart.c.indicator.DmiIndicator;
import com.caltezo.chart.c.indicator.EmaIndicator;
import com.caltezo.chart.c.indicator.EmvIndicator;
import com.caltezo.chart.c.indicator.KdjIndicator;
import com.caltezo.chart.c.indicator.MaIndicator;
import com.caltezo.chart.c.indicator.MacdIndicator;
import com.caltezo.chart.c.indicator.MtmIndicator;
import com.caltezo.chart.c.indicator.ObvIndicator;
import com.caltezo.chart.c.indicator.PsyIndicator;
import com.caltezo.chart.c.indicator.RocIndicator;
import com.caltezo.chart.c.indicator.RsiIndicator;
import com.caltezo.chart.c.indicator.SarIndicator;
import com.caltezo.chart.c.indicator.StochRsiIndicator;
import com.caltezo.chart.c.indicator.TrixIndicator;
import com.caltezo.chart.c.indicator.VolumeIndicator2;
import com.caltezo.chart.c.indicator.VrIndicator;
import com.caltezo.chart.c.indicator.WrIndicator;
import com.caltezo.chart.data.BarSeries;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.indicator.IndicatorBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * Each indicator family against values worked out from its formula on eight bars. Averages fill
 * from the first bar an indicator can compute (bar 1 for those that read the previous close), so
 * early values average fewer bars; N marks bars with no value yet.
 */
public class IndicatorValuesTest {
    /**
     * compare skips entries equal to N, so they assert nothing about a plot's early bars.
     */
    private static final double N = Double.NaN;
    // open, high, low, close, volume
    private static final double[][] BARS = {{10, 11, 9, 10, 100}, {10.5, 12, 10, 11, 200}, {11, 13, 10, 12, 150},
            {11, 12, 9, 10, 300}, {10, 11, 8, 10, 120}, {10.5, 12, 9, 11, 250}, {11, 14, 11, 13, 180}, {12.5, 14, 12, 12, 220}};

    /**
     * Returns bars from index from up to but excluding to, each stamped 60000 ms times its index,
     * so a bar taken again in a later call keeps its time.
     */
    private static List<DataPoint> bars(int from, int to) {
        List<DataPoint> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            double[] b = BARS[i];
            list.add(new DataPoint(60000L * i, b[0], b[1], b[2], b[3], b[4]));
        }
        return list;
    }

    /** Computes over all bars and compares plots firstPlot, firstPlot + 1 ... with the rows. */
    private static void check(IndicatorBase indicator, int firstPlot, double[]... rows) {
        BarSeries series = new BarSeries("test");
        series.append(bars(0, BARS.length));
        indicator.compute(series);
        compare(indicator, firstPlot, rows);
    }

    private static void compare(IndicatorBase indicator, int firstPlot, double[]... rows) {
        for (int p = 0; p < rows.length; p++) {
            for (int i = 0; i < rows[p].length; i++) {
                // The isNaN test is needed because NaN never equals itself.
                if (!Double.isNaN(rows[p][i])) {
                    double expected = rows[p][i];
                    // The tolerance is 1e-6 for expected values up to 1 in size and 1e-6 of the
                    // value above that, so 1e8 allows 100. The message names the title, plot and
                    // bar that failed.
                    assertEquals(indicator.getTitle() + " plot " + (firstPlot + p) + " bar " + i, expected,
                            indicator.getPlot(firstPlot + p).valueAt(i), 1e-6 * Math.max(1, Math.abs(expected)));
                }
            }
        }
    }

    /**
     * In the SAR row, bar 1 is 9 + 0.02 × (11 − 9) = 9.04. Bar 2 is 9.04 + 0.04 × (12 − 9.04) =
     * 9.1584, because the factor rises after bar 1's new high of 12.
     */
    @Test
    public void averagesAndOverlays() {
        // Row k is the moving average of close over k + 2 bars. Bar 1 of MA(2) is (10 + 11) / 2 =
        // 10.5, and bar 2 of MA(4) is (10 + 11 + 12) / 3 = 11.
        check(new MaIndicator("MA(2,3,4,5)"), 0,
                new double[]{10, 10.5, 11.5, 11, 10, 10.5, 12, 12.5},
                new double[]{10, 10.5, 11, 11, 10.66666667, 10.33333333, 11.33333333, 12},
                new double[]{10, 10.5, 11, 10.75, 10.75, 10.75, 11, 11.5},
                new double[]{10, 10.5, 11, 10.75, 10.6, 10.8, 11.2, 11.2});
        // EMA(n) uses the weight 2 / (n + 1) from bar 0, so at bar 1 EMA(2) is 10 + 2/3 × (11 −
        // 10) = 10.6667 and EMA(3) is 10 + 0.5 × 1 = 10.5.
        check(new EmaIndicator("EMA(2,3,4,5)"), 0,
                new double[]{10, 10.66666667, 11.55555556, 10.51851852, 10.17283951, 10.72427984, 12.24142661, 12.08047554},
                new double[]{10, 10.5, 11.25, 10.625, 10.3125, 10.65625, 11.828125, 11.9140625},
                new double[]{10, 10.4, 11.04, 10.624, 10.3744, 10.62464, 11.574784, 11.7448704},
                new double[]{10, 10.33333333, 10.88888889, 10.59259259, 10.39506173, 10.59670782, 11.39780521, 11.59853681});
        // BOLL ± 2 population deviations: bars 0..2 close 10, 11, 12 give 11 ± 2 * 0.8165.
        check(new BollIndicator("BOLL(3)"), 0,
                new double[]{10, 10.5, 11, 11, 10.66666667, 10.33333333, 11.33333333, 12},
                new double[]{10, 11.5, 12.63299316, 12.63299316, 12.55228475, 11.27614237, 13.82777159, 13.63299316},
                new double[]{10, 9.5, 9.367006838, 9.367006838, 8.781048584, 9.390524292, 8.838895075, 10.36700684});
        // The first row is MA(2) minus MA(4) of close, so bar 2 is 11.5 − 11 = 0.5. The second row
        // is MA(3) of that, so bar 2 is (0 + 0 + 0.5) / 3 = 0.1667.
        check(new DmaIndicator("DMA(2,4,3)"), 0,
                new double[]{0, 0, 0.5, 0.25, -0.75, -0.25, 1, 1},
                new double[]{0, 0, 0.1666666667, 0.25, 0, -0.25, 0, 0.5833333333});
        // Plot 0 is the raw volume, followed by MA(2) and MA(3) of it. At bar 2 these are (200 +
        // 150) / 2 = 175 and (100 + 200 + 150) / 3 = 150.
        check(new VolumeIndicator2("VOLUME(2,3)"), 0,
                new double[]{100, 200, 150, 300, 120, 250, 180, 220},
                new double[]{100, 150, 175, 225, 210, 185, 215, 200},
                new double[]{100, 150, 150, 216.6666667, 190, 223.3333333, 183.3333333, 216.6666667});
        // SAR(4, 2%, +2%, 20%): rises from low 9, turns down at bar 3 to the 4-bar high 13, and up
        // again at bar 6 to the 4-bar low 8.
        check(new SarIndicator("SAR"), 0, new double[]{9, 9.04, 9.1584, 13, 12.92, 12.7232, 8, 8.12});
    }

    /**
     * In KDJ(3,2,2), bar 1 has RSV (11 − 9) / (12 − 9) = 66.67. That gives K = (50 + 66.67) / 2 =
     * 58.33, D = (50 + 58.33) / 2 = 54.17 and J = 3K − 2D = 66.67.
     */
    @Test
    public void oscillators() {
        // The rows are DIF = EMA(2) − EMA(4), DEA = EMA(3) of DIF, and 2 × (DIF − DEA). At bar 1
        // these are 10.6667 − 10.4 = 0.2667, then 0.5 × 0.2667 = 0.1333, then 2 × 0.1333 = 0.2667.
        double[][] macd = {
                {0, 0.2666666667, 0.5155555556, -0.1054814815, -0.2015604938, 0.09963983539, 0.6666426118, 0.3356051373},
                {0, 0.1333333333, 0.3244444444, 0.1094814815, -0.04603950617, 0.02680016461, 0.3467213882, 0.3411632627},
                {0, 0.2666666667, 0.3822222222, -0.4299259259, -0.3110419753, 0.1456793416, 0.6398424472, -0.01111625094}};
        check(new MacdIndicator("MACD(2,4,3)"), 0, macd);
        // Live updates: bars added to a computed series continue the same values.
        MacdIndicator live = new MacdIndicator("MACD(2,4,3)");
        BarSeries series = new BarSeries("live");
        series.append(bars(0, 6));
        live.compute(series);
        // bars(5, 8) starts again at bar 5 with the same time. The rows therefore hold only if
        // that repeated bar takes bar 5's place rather than becoming a ninth bar.
        series.append(bars(5, 8));
        live.compute(series);
        compare(live, 0, macd);

        // KDJ: bar 2 has RSV (12 - 9) / (13 - 9) = 75, K = (58.33 + 75) / 2.
        check(new KdjIndicator("KDJ(3,2,2)"), 0,
                new double[]{50, 58.33333333, 66.66666667, 45.83333333, 42.91666667, 58.95833333, 71.14583333, 65.57291667},
                new double[]{50, 54.16666667, 60.41666667, 53.125, 48.02083333, 53.48958333, 62.31770833, 63.9453125},
                new double[]{50, 66.66666667, 79.16666667, 31.25, 32.70833333, 69.89583333, 88.80208333, 68.828125});
        // RSI starts at bar 1 because it reads the previous close. Closes only rise over bars 1
        // and 2, so every period gives 100 there.
        check(new RsiIndicator("RSI(2,3,4)"), 0,
                new double[]{N, 100, 100, 33.33333333, 33.33333333, 71.42857143, 91.30434783, 53.84615385},
                new double[]{N, 100, 100, 50, 50, 68, 84.61538462, 60.89965398},
                new double[]{N, 100, 100, 50, 50, 62.5, 77.5, 61.18421053});
        // WR is (highest high − close) / (highest high − lowest low) × 100 over its period. Bar 2
        // of WR(3) is (13 − 12) / (13 − 9) = 25, and bar 2 of WR(2) is (13 − 12) / (13 − 10) =
        // 33.33.
        check(new WrIndicator("WR(3,2)"), 0,
                new double[]{50, 33.33333333, 25, 75, 60, 25, 16.66666667, 40},
                new double[]{50, 33.33333333, 33.33333333, 75, 50, 25, 20, 66.66666667});
        check(new StochRsiIndicator("StochRSI(3,3,2,2)"), 0,
                new double[]{N, 0, 0, 0, 0, 26.47058824, 100, 59.34291581},
                new double[]{N, 0, 0, 0, 0, 13.23529412, 63.23529412, 79.67145791});
        // The typical price (H + L + C) / 3 is 10 at bar 0 and 11 at bar 1. Bar 1 is therefore (11
        // − 10.5) / (0.015 × 0.5) = 66.67, where 0.5 is the mean deviation.
        check(new CciIndicator("CCI(3)"), 0, new double[]{0, 66.66666667, 87.5, -100, -80, 80, 100, 50});
        check(new DmiIndicator("DMI(3,2)"), 0,
                new double[]{N, 50, 40, 25, 11.76470588, 22.85714286, 45.07042254, 26.8907563},
                new double[]{N, 0, 0, 12.5, 23.52941176, 11.42857143, 5.633802817, 3.361344538},
                new double[]{N, 100, 100, 55.55555556, 40.74074074, 35.80246914, 63.78600823, 73.1138546},
                new double[]{N, 100, 100, 70.37037037, 50.61728395, 40.74074074, 56.1042524, 67.4439872});
    }

    @Test
    public void momentumAndVolume() {
        // MTM(3) is close minus the close three bars back, so bar 4 is 10 − 11 = −1. Its MA(2)
        // starts at bar 3, making bar 4 equal to (0 − 1) / 2 = −0.5.
        check(new MtmIndicator("MTM(3,2)"), 0,
                new double[]{N, N, N, 0, -1, -1, 3, 2},
                new double[]{N, N, N, 0, -0.5, -1, 1, 2.5});
        // ROC(2) is the percent change over two bars: bar 2 is (12 − 10) / 10 = 20 and bar 3 is
        // (10 − 11) / 11 = −9.09. The second row averages two of these, so bar 3 is (20 − 9.09) /
        // 2 = 5.45.
        check(new RocIndicator("ROC(2,2)"), 0,
                new double[]{N, N, 20, -9.090909091, -16.66666667, 10, 30, 9.090909091},
                new double[]{N, N, 20, 5.454545455, -12.87878788, -3.333333333, 20, 19.54545455});
        check(new PsyIndicator("PSY(3,2)"), 0,
                new double[]{N, 0, 66.66666667, 66.66666667, 33.33333333, 33.33333333, 66.66666667, 66.66666667},
                new double[]{N, 0, 33.33333333, 66.66666667, 50, 33.33333333, 50, 66.66666667});
        // OBV: +200 +150 -300, flat bar 4 adds 0, then +250 +180 -220.
        check(new ObvIndicator("OBV(2)"), 0,
                new double[]{N, 200, 350, 50, 50, 300, 480, 260},
                new double[]{N, 200, 275, 200, 50, 175, 390, 370});
        // A zero denominator counts as 1E06 before the percent.
        check(new VrIndicator("VR(3,2)"), 0,
                new double[]{N, 1e8, 1e8, 116.6666667, 58.33333333, 86.11111111, 816.6666667, 195.4545455},
                new double[]{N, 1e8, 1e8, 50000058.33, 87.5, 72.22222222, 451.3888889, 506.0606061});
        check(new BrarIndicator("BRAR(3)"), 0,
                new double[]{N, 1e8, 400, 100, 50, 50, 200, 300},
                new double[]{N, 300, 233.3333333, 128.5714286, 80, 63.63636364, 157.1428571, 300});
        check(new EmvIndicator("EMV(3,2)"), 0,
                new double[]{N, 9.090909091, 7.588932806, 2.479923458, -6.105935128, -5.298941799, 2.712522046, 9.215047298},
                new double[]{N, 9.090909091, 8.339920949, 5.034428132, -1.813005835, -5.702438463, -1.293209877, 5.963784672});
        check(new TrixIndicator("TRIX(3,2)"), 0,
                new double[]{N, 10, 1.136363636, -0.5617977528, -1.694915254, -0.8620689655, 2.246376812, 2.58681786},
                new double[]{N, 10, 5.568181818, 0.2872829418, -1.128356504, -1.27849211, 0.692153923, 2.416597336});
    }
}
