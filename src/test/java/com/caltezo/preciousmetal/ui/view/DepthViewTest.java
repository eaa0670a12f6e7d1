/*
 * Fills a depth view with five bid and five ask levels and lays it out 400 px wide. It then taps
 * two row centres and checks that the price listener gets those rows' prices in tap order. The tap
 * heights come from the view's private baseY, midLineHeight and rowHeight, read by reflection
 * after measure and layout, rather than from fixed pixels.
 */
package com.caltezo.preciousmetal.ui.view;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caltezo.preciousmetal.net.impl.trade.MarketDataApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DepthViewTest {

    /** A tap on a drawn row (rows are drawn rowHeight + 9 apart) picks that row's price. */
    @Test
    public void tapOnDrawnRowPicksItsPrice() throws Exception {
        DepthView depth = new DepthView(RuntimeEnvironment.getApplication());
        MarketDataApi.MarketDataResp resp = new MarketDataApi.MarketDataResp();
        resp.data = new MarketDataApi.MarketDataBean();
        resp.data.buy_price = new ArrayList<>(Arrays.asList(10.5, 10.4, 10.3, 10.2, 10.1));
        resp.data.buy_volume = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        resp.data.sell_price = new ArrayList<>(Arrays.asList(10.6, 10.7, 10.8, 10.9, 11.0));
        resp.data.sell_volume = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        depth.setMarketData(resp);
        // A height spec of 0 is UNSPECIFIED with size 0, so the height is left to the view's
        // onMeasure, and layout reuses it.
        depth.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), 0);
        depth.layout(0, 0, 400, depth.getMeasuredHeight());
        List<Double> picked = new ArrayList<>();
        depth.setOnPriceSelectedListener(picked::add);

        int base = field(depth, "baseY"), mid = field(depth, "midLineHeight"), row = field(depth, "rowHeight");
        // Bid rows count downward from base + mid. With rowHeight 30 this taps base + mid + 141,
        // inside the 4th row, which is index 3 of buy_price, 10.2.
        tap(depth, base + mid + 4 * (row + 9) - row / 2f);  // 4th bid row
        // Ask rows count upward from base, so five steps up plus half a row lands in the topmost
        // ask row, index 4 of sell_price, 11.0.
        tap(depth, base - 5 * (row + 9) + row / 2f);        // 5th ask row, the top one
        assertEquals(Arrays.asList(10.2, 11.0), picked);
    }

    /**
     * Down and up go through dispatchTouchEvent, so a touch listener sees them as well as
     * onTouchEvent.
     */
    private static void tap(View v, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /**
     * Throws if the field is renamed or is not an int, which fails the test rather than tapping a
     * wrong height.
     */
    private static int field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = DepthView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }
}
