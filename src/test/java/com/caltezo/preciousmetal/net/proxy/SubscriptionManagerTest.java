package com.caltezo.preciousmetal.net.proxy;

import com.caltezo.preciousmetal.net.impl.trade.MarketDataApi;
import com.caltezo.preciousmetal.ui.market.MarketHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.caltezo.preciousmetal.ui.market.MarketHarness.idle;
import static com.caltezo.preciousmetal.ui.market.MarketHarness.server;
import static com.caltezo.preciousmetal.ui.market.MarketHarness.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Push subscriptions over the app's socket against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {

    /** Owners of one push share it: it goes on while one is left, and the last one's leave stops it. */
    @Test
    public void sharedPushStopsWithItsLastOwner() throws Exception {
        MarketHarness.showMarket();
        SubscriptionManager manager = SubscriptionManager.SubscriptionHolder.getInstance();
        MarketDataApi api = new MarketDataApi(1, "PT");
        Object first = new Object(), second = new Object();
        List<Object> pushes = new ArrayList<>();
        manager.subscribe(first, api).subscribe(pushes::add);
        manager.subscribe(second, api).subscribe(pushes::add);
        waitFor(() -> pushes.isEmpty() ? null : true);

        manager.unsubscribe(first, api);
        int count = pushes.size();
        for (int i = 0; i < 50 && pushes.size() == count; i++) {
            server.tick();
            idle(200);
        }
        waitFor(() -> pushes.size() > count ? true : null);

        manager.unsubscribe(second, api);
        idle(300);
        int last = pushes.size();
        for (int i = 0; i < 20; i++) {
            server.tick();
        }
        idle(500);
        assertEquals(last, pushes.size());
    }

    @BeforeClass
    public static void startServer() throws Exception {
        MarketHarness.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
