/*
 * Checks the watch-list cache under Robolectric. Market rows are loaded into per-market caches,
 * then wares are marked, reordered and removed. The results are read back from the in-memory maps
 * and from Hawk storage. OptionalCache.INSTANCE is a shared singleton, so watchList filters to
 * this test's ids instead of assuming the list starts empty.
 */
package com.caltezo.preciousmetal.optional;

import android.app.Application;

import com.caltezo.preciousmetal.net.bean.MarketBean;
import com.caltezo.preciousmetal.net.bean.OptionalCacheBean;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionalCacheTest {
    private OptionalCache cache;

    /**
     * Builds minimal market rows whose id is also the name, so rows("T1", "T2") gives two beans in
     * that order.
     */
    private static ArrayList<MarketBean.DataBean> rows(String... ids) {
        ArrayList<MarketBean.DataBean> list = new ArrayList<>();
        for (String id : ids) {
            MarketBean.DataBean bean = new MarketBean.DataBean();
            bean.ware_id = id;
            bean.name = id;
            list.add(bean);
        }
        return list;
    }

    /** Ids of the watch list, in its order, among the given ones (other tests may have added wares). */
    private List<String> watchList(String... ids) {
        List<String> order = new ArrayList<>();
        // Keeps the map's key iteration order, which is the order the assertions below compare.
        for (String id : cache.getCacheForKey(cache.getOptionalListKey()).keySet()) {
            if (Arrays.asList(ids).contains(id)) order.add(id);
        }
        return order;
    }

    /** A ware joins the watch list from its market's list at the top, keeps a new order, and goes back. */
    @Test
    public void watchListAddsReordersAndRemovesWares() {
        // Hawk has to be initialised and built before the cache reads or writes storage.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        cache = OptionalCache.INSTANCE;
        cache.updateOptionalState(rows("T1", "T2"), MarketBean.TYPE_NAN_EXCHANGE);
        cache.updateOptionalState(rows("T3"), MarketBean.TYPE_EXPONENT);

        cache.markOptional("T2");
        cache.markOptional("T3");
        // T9 is in neither market's rows, and the expected list T3, T2 leaves it out. Only loaded
        // wares join, and each newly marked one goes to the top.
        cache.markOptional("T9");
        assertEquals(Arrays.asList("T3", "T2"), watchList("T1", "T2", "T3", "T9"));
        assertTrue(cache.getCacheForKey(cache.getNanListKey()).get("T2").isOptional);
        assertFalse(cache.isDefaultOptional());

        // Copies the values so the reorder works on a separate list. saveOptionalList renumbers
        // sortNum from the new positions, which is why t2 ends with 0.
        ArrayList<OptionalCacheBean> reordered = new ArrayList<>(cache.getCacheForKey(cache.getOptionalListKey()).values());
        OptionalCacheBean t2 = cache.getCacheForKey(cache.getOptionalListKey()).get("T2");
        reordered.remove(t2);
        reordered.add(0, t2);
        cache.saveOptionalList(reordered);
        assertEquals(Arrays.asList("T2", "T3"), watchList("T2", "T3"));
        assertEquals(0, t2.sortNum);
        List<OptionalCacheBean> saved = Hawk.get(cache.getOptionalListKey());
        assertEquals("T2", saved.get(0).data.ware_id);

        cache.removeOptional("T2");
        assertFalse(cache.isOptional("T2"));
        assertTrue(cache.isOptional("T3"));
        assertFalse(cache.getCacheForKey(cache.getNanListKey()).get("T2").isOptional);
    }
}
