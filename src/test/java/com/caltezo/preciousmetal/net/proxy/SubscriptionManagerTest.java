package com.caltezo.preciousmetal.net.proxy;

import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.net.impl.trade.kline.KLineApi;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Push subscriptions over the app's socket against the server stand-in.
 */
public class SubscriptionManagerTest extends AppTestBase {

    /** Owners of one push share it: it goes on while one is left, and the last one's leave stops it. */
    @Test
    public void sharedPushStopsWithItsLastOwner() throws Exception {
        launch();
        SubscriptionManager manager = SubscriptionManager.SubscriptionHolder.getInstance();
        KLineApi api = new KLineApi();  // a stream that no screen holds
        api.setReq(new KLineApi.KLineReq());
        api.getReq().exchange_id = 1;
        api.getReq().ware_id = "PT";
        api.getReq().type = "1min";
        api.getReq().timestamp = -1;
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
}
