/*
 * Robolectric tests that draw chart views into a bitmap and count pixels near known colours inside
 * named panel rectangles. The shared ChartManager singleton records those rectangles, along with
 * value scales and chart states. setUp hands the manager each test's new activity, and show lays a
 * view out on the main looper before drawing it. The last test drives a long press through
 * dispatchTouchEvent and the looper clock, then checks what the selection listener receives.
 */
package com.caltezo.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.caltezo.chart.axis.ValueScale;
import com.caltezo.chart.data.DataPoint;
import com.caltezo.chart.kline.KlineView;
import com.caltezo.chart.state.ChartState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartViewTest {
    private Activity activity;
    private final ChartManager manager = ChartManager.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.setContext(activity);
    }

    /**
     * Bars step apart in time from a fixed start, and each opens at the previous close, with high
     * and low one above and below the body. Bar 0 opens at 100 and closes at 100 + 0 − 1.5 = 98.5,
     * giving high 101, low 97.5 and volume 1000.
     */
    private static List<DataPoint> bars(int count, long step) {
        List<DataPoint> list = new ArrayList<>();
        double close = 100;
        for (int i = 0; i < count; i++) {
            double open = close;
            close = 100 + 8 * Math.sin(i / 5.0) + (i % 3 - 1) * 1.5;
            list.add(new DataPoint(1500000000000L + i * step, open, Math.max(open, close) + 1,
                    Math.min(open, close) - 1, close, 1000 + 300 * (i % 7)));
        }
        return list;
    }

    /**
     * The looper must idle first so the view is measured and laid out; before that its width and
     * height are 0 and createBitmap would throw.
     */
    private Bitmap show(ChartView view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Pixels in the panel's area close to the colour (antialiased lines are blended). */
    private int count(Bitmap bitmap, String panel, int color) {
        Rect r = manager.panels.get(panel).getBounds();
        int n = 0;
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int p = bitmap.getPixel(x, y);
                // Alpha is ignored and the three channel gaps summed must stay under 60. For
                // example, pixel 0xE0403A counts for 0xE83E35 because 8 + 2 + 5 = 15.
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 60)
                    n++;
            }
        }
        return n;
    }

    @Test
    public void candlesWithOverlayAndSubIndicator() {
        ChartView view = new ChartView(activity);
        List<DataPoint> data = bars(120, 86400000L);
        view.setCurrentDataSource("1AG.1440");
        view.setChartData(data);
        view.setMainIndicator("MA");
        assertTrue(view.setIndicator("MACD"));
        Bitmap bitmap = show(view);

        assertEquals(data.get(119).time, view.getLastDate());
        assertTrue(count(bitmap, "ds0.m", 0xFFE83E35) > 100);   // rising candles
        assertTrue(count(bitmap, "ds0.m", 0xFF269B36) > 100);   // falling candles
        assertTrue(count(bitmap, "ds0.m", 0xFFCB27C6) > 20);    // MA line
        // The red and green counts are summed, so the panel passes whichever mix of the two
        // colours it draws.
        assertTrue(count(bitmap, "ds0.indic0", 0xFFE83E35) + count(bitmap, "ds0.indic0", 0xFF269B36) > 50);
        assertTrue(count(bitmap, "ds0.indic0", 0xFFCB27C6) > 20); // DIF line
        // A larger top lies lower on screen, so the selector row must sit below panel ds0.t.
        assertTrue(manager.panels.get("ds0.indic0IndicSel").top > manager.panels.get("ds0.t").top);
    }

    @Test
    public void timeShareLineAroundYesterdayClose() {
        KlineView view = new KlineView(activity);
        view.setCurrentDataSource("1AG.-1");
        view.setChartStyle(1);
        view.setYesterdayClose(99);
        // The market window spans 20 hours, while the 200 one-minute bars cover 200 minutes of it.
        view.setMarketTime(new long[]{1500000000000L, 1500000000000L + 3600000L * 20});
        view.setChartData(bars(200, 60000L));
        Bitmap bitmap = show(view);

        assertTrue(count(bitmap, "ds1.m", 0xFF4692DF) > 100);   // close line
        ValueScale scale = manager.indicatorViews.get("ds1.m");
        // The scale must reach equally far above and below yesterday's close of 99.
        assertEquals(99 - scale.min, scale.max - 99, 1e-9);
    }

    @Test
    public void longPressReportsTheBarUnderTheFinger() {
        ChartView view = new ChartView(activity);
        List<DataPoint> data = bars(300, 60000L);
        view.setCurrentDataSource("1AU.-1");
        view.setChartStyle(1);
        view.setChartData(data);
        assertTrue(view.setIndicator("I"));
        final List<DataPoint> selected = new ArrayList<>();
        view.setOnTimelineSelectChangeListener(selected::add);
        Bitmap bitmap = show(view);
        assertTrue(count(bitmap, "ds0.indic0", 0xFF4692DF) > 100);   // close line of "I"

        ChartState state = manager.chartStates.get("ds0");
        // The touch goes forty bars past the first visible one, at that bar's centre and at the
        // main panel's middle height.
        int index = state.startIndex + 40;
        float x = state.getCenterX(index), y = manager.panels.get("ds0.m").centerY();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper clock 100 ms past the long-press timeout lets the press fire with no
        // move or up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(1, selected.size());
        // assertSame requires the listener to receive the list's own DataPoint, not an equal copy.
        assertSame(data.get(index), selected.get(0));

        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(2, selected.size());
        // Lifting the finger reports null once, ending the selection.
        assertNull(selected.get(1));
    }
}
