/*
 * Drives the K-line screen end to end, then checks its bar conversion on its own. The first test
 * clears shared caches, opens the Market tab through MarketHarness and taps the palladium row. It
 * then builds KLineActivity from the intent the main screen started and walks through the chart
 * style, interval, indicator, watch-list toggle and buy shortcut back to MainActivity. Each
 * waitFor lambda returns null while its condition fails and a value once it holds. The second test
 * feeds rows straight to KLineApi.KLineData.toChartData.
 */
package com.caltezo.preciousmetal.ui.trade.kline;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.chart.ChartManager;
import com.caltezo.chart.ChartView;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.impl.trade.kline.KLineApi;
import com.caltezo.preciousmetal.optional.OptionalCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.market.MarketHarness;
import com.caltezo.preciousmetal.widget.AppBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.caltezo.preciousmetal.ui.market.MarketHarness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The K-line screen opened from the Market tab, against the server stand-in.
 */
public class KLineTest extends AppTestBase {

    /** The time-share line, then candles with an indicator; the watch-list toggle; buy goes to the trade tab. */
    @Test
    public void chartWatchListAndBuy() throws Exception {
        ChartManager.getInstance().seriesCache.evictAll();  // bars that other tests loaded in this JVM
        OptionalCache.INSTANCE.removeOptional("PD");  // the watch list and the chosen ware live on from other tests
        // Starting from AG makes the later check that the buy shortcut set PD meaningful, since
        // the trade type cannot already be PD.
        WareCache.INSTANCE.setSelectedTradeType("AG");
        MainActivity main = MarketHarness.showMarket();
        row(main, 1, "钯金").performClick();
        // The tap only records the started intent, so the activity is built from that intent and
        // taken through its lifecycle by setup().
        KLineActivity kline = Robolectric.buildActivity(KLineActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ChartView chart = (ChartView) kline.findViewById(R.id.view_chart);
        // A last date above 0 means bars have arrived; asserting the style before this could read
        // the chart's empty state.
        waitFor(() -> chart.getLastDate() > 0 ? true : null);
        assertEquals(1, chart.getChartStyle());
        AppBarLayout bar = (AppBarLayout) kline.findViewById(R.id.appbar);
        waitFor(() -> "钯金".contentEquals(bar.toolbar.getTitle()) ? true : null);
        waitFor(() -> ((TextView) kline.findViewById(R.id.tv_top_price)).getText().toString().equals("--") ? null : true);

        // Index counts within the group's first child row; 1440 below is minutes, 24 × 60, one day
        // per candle.
        item(kline, R.id.rg_interval, 2).performClick();  // 日K
        waitFor(() -> chart.getLastDate() > 0 ? true : null);
        assertEquals(0, chart.getChartStyle());
        assertEquals(1440, chart.getTemplateSetting().timeInterval);
        item(kline, R.id.rg_indic0_indicator_select, 1).performClick();  // MACD
        assertEquals("MACD", chart.getTemplateSetting().indicatorName);

        // The trade bar is waited for because the watch-list button is inside it.
        waitFor(() -> kline.findViewById(R.id.ll_trade_container).isShown() ? true : null);
        // Two taps add then remove PD, so the watch list ends as this test found it.
        kline.findViewById(R.id.ll_add_optional).performClick();
        assertTrue(OptionalCache.INSTANCE.isOptional("PD"));
        assertEquals("已自选", ((TextView) kline.findViewById(R.id.tv_add_optional)).getText().toString());
        kline.findViewById(R.id.ll_add_optional).performClick();
        assertFalse(OptionalCache.INSTANCE.isOptional("PD"));

        kline.findViewById(R.id.tv_l_line_to_trade_buy).performClick();
        assertEquals("PD", WareCache.getTradeType());
        next(kline, MainActivity.class);
        idle(300);
        // The pager lands on item 2, the page the buy shortcut selects.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
    }

    /** The bars come newest first: the chart gets them oldest first, a bar without volume gets 0, others are dropped. */
    @Test
    public void barsAreReversedAndPadded() {
        // Rows are time, open, high, low, close and an optional volume, given newest first. The
        // 1500 row has only two values and is dropped. The 1000 row keeps volume 7 and comes
        // first. The 2000 row has close 2.5 and no sixth value, so its volume is 0.
        KLineApi.KLineData data = new KLineApi.KLineData();
        data.add(new ArrayList<>(Arrays.asList(2000d, 2d, 3d, 1d, 2.5d)));
        data.add(new ArrayList<>(Arrays.asList(1500d, 1d)));
        data.add(new ArrayList<>(Arrays.asList(1000d, 1d, 2d, 0.5d, 1.5d, 7d)));
        List<DataPoint> points = data.toChartData();
        assertEquals(2, points.size());
        assertEquals(1000, points.get(0).time);
        assertEquals(7d, points.get(0).volume, 0);
        assertEquals(2.5d, points.get(1).close, 0);
        assertEquals(0d, points.get(1).volume, 0);
    }

    /**
     * Buttons sit one level down: the group holds a single row whose children are the options.
     */
    private static android.view.View item(KLineActivity kline, int group, int index) {
        return ((ViewGroup) ((ViewGroup) kline.findViewById(group)).getChildAt(0)).getChildAt(index);
    }
}
