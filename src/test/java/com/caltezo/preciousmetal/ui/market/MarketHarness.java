package com.caltezo.preciousmetal.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.splash.SplashActivity;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way to the Market tab for the i5 tests: the server stand-in (its prices move only on tick),
 * the launcher, the tab and its lists.
 */
public final class MarketHarness {
    public static StubServer server;

    public static void startServer() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("stub.port", "0");
        settings.setProperty("stub.tick", "0");
        settings.setProperty("stub.seed", "5");
        server = new StubServer(settings);
        server.start();
        String base = server.getBaseUrl();
        System.setProperty("preciousmetal.server", base);
        ApiConfig.setUrls(true, base + "/h5", base + "/api", base.replaceFirst("^http", "ws") + "/ws");
    }

    /** The main screen from the launcher, its Market tab shown with its three lists loaded. */
    public static MainActivity showMarket() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> WareCache.hasWares() ? true : null);
        RxBus.post(10020);
        for (int i = 0; i < 3; i++) {
            final int page = i;
            waitFor(() -> row(main, page, ""));
        }
        return main;
    }

    /** The list of a Market page (0 watch list, 1 南交所, 2 综合), null before it is made. */
    public static ViewGroup list(Activity main, int page) {
        Fragment market = null;
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment) market = f;
        }
        Fragment list = market == null ? null : market.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_market + ":" + page);
        return list == null || list.getView() == null ? null : (ViewGroup) list.getView().findViewById(R.id.rv_optional);
    }

    /** The row of a page whose name starts with the given text, or null. */
    public static View row(Activity main, int page, String name) {
        ViewGroup list = list(main, page);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_market_name);
            if (title != null && title.getText().toString().startsWith(name)) return list.getChildAt(i);
        }
        return null;
    }

    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles the main looper until the value is non-null (10 s at most). */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            T v = value.call();
            if (v != null) return v;
            idle(20);
        }
        throw new AssertionError("timed out");
    }
}
