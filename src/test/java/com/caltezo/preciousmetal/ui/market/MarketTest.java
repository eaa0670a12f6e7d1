/*
 * Exercises the Market tab of a launched MainActivity, finding pages and rows through
 * MarketHarness and reading the watch list straight out of the OptionalCache singleton. The first
 * test switches to page 1, advances the test server one tick at a time until the price text of the
 * row whose name starts with 白银 changes, then clicks that row and checks the intent it starts. The
 * second test clears three cached lists, opens the editor from the toolbar menu, adds two wares,
 * reorders them through the ItemTouchHelper callback and deletes both, checking the cache's key
 * order after each step. It then compares a recreated editor with page 0.
 */
package com.caltezo.preciousmetal.ui.market;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.OptionalCache;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.market.edit.OptionalEditActivity;
import com.caltezo.preciousmetal.ui.trade.kline.KLineActivity;
import com.caltezo.preciousmetal.ui.trade.kline.view.KLineParam;
import com.caltezo.preciousmetal.widget.AppBarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.caltezo.preciousmetal.ui.market.MarketHarness.list;
import static com.caltezo.preciousmetal.ui.market.MarketHarness.row;
import static com.caltezo.preciousmetal.ui.market.MarketHarness.showMarket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Market tab from the launcher against the server stand-in: live lists that open the K-line
 * screen, and the watch-list editor.
 */
public class MarketTest extends AppTestBase {

    /** The 南交所 list shows the stand-in's prices, takes the next push, and a row opens its K-line. */
    @Test
    public void listsArePushedAndOpenTheKLine() throws Exception {
        MainActivity main = showMarket();
        ((ViewGroup) main.findViewById(R.id.ll_market_tabs)).getChildAt(1).performClick();
        // The idle lets the pager switch and the list bind before any row is read.
        idle(300);
        // row returns null when no row name starts with the text, so a missing ware ends the test
        // here.
        TextView price = (TextView) row(main, 1, "白银").findViewById(R.id.tv_market_price);
        String before = price.getText().toString();
        // At most 50 ticks with 200 ms of idle each, stopping early once the text differs from
        // before. The row is looked up afresh on each pass rather than reusing price.
        for (int i = 0; i < 50 && before.equals(((TextView) row(main, 1, "白银").findViewById(R.id.tv_market_price)).getText().toString()); i++) {
            server.tick();
            idle(200);
        }
        // Fails only if none of the 50 ticks changed the shown price.
        assertNotEquals(before, ((TextView) row(main, 1, "白银").findViewById(R.id.tv_market_price)).getText().toString());

        row(main, 1, "白银").performClick();
        // getNextStartedActivity takes the intent the click started, so the two checks below read
        // the K-line request.
        Intent kline = shadowOf(main).getNextStartedActivity();
        assertEquals(KLineActivity.class.getName(), kline.getComponent().getClassName());
        assertEquals("AG", ((KLineParam) kline.getSerializableExtra("KLINE_PARAM")).wareId);
    }

    /**
     * On a fresh install the editor lists the wares the 自选 page shows; it adds wares from 南交所
     * and 综合, drags them into a new order and deletes both; a recreated editor still lists the watch list.
     */
    @Test
    public void editorAddsReordersAndDeletes() throws Exception {
        OptionalCache cache = OptionalCache.INSTANCE;  // it lives on from other tests in this JVM
        // Emptying the watch, 南交所 and 综合 caches gives the fresh-install state that the first
        // assertion compares against.
        for (String key : Arrays.asList(cache.getOptionalListKey(), cache.getNanListKey(), cache.getExponentListKey())) {
            cache.getCacheForKey(key).clear();
        }
        MainActivity main = showMarket();
        // A snapshot of the cache's key order. It is compared as an ordered list after the
        // deletes, so order matters as well as content.
        List<String> before = watchList();
        OptionalEditActivity editor = openEditor(main);
        // The editor's rows and page 0's rows must give the same names in the same order, though
        // each screen uses its own name view id.
        assertEquals(names(list(main, 0), R.id.tv_market_name), names((ViewGroup) editor.findViewById(R.id.rv_recycler), R.id.tv_optional_name));
        editor.findViewById(R.id.ll_add_optional).performClick();
        idle(300);
        add(editor, "钯金");
        ((ViewGroup) editor.findViewById(R.id.ll_optional_add_tabs)).getChildAt(1).performClick();
        idle(300);
        add(editor, "美元指数");
        // The ware added second comes first in the key order, so the cache starts USDX, PD.
        assertEquals(Arrays.asList("USDX", "PD"), watchList().subList(0, 2));
        // Leaving closes this editor, so the next openEditor works on a new instance.
        editor.onBackPressed();

        editor = openEditor(main);
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.rv_recycler);
        // The test expects the ItemTouchHelper to be the first item decoration on the editor's
        // list.
        ItemTouchHelper helper = (ItemTouchHelper) rows.getItemDecorationAt(0);
        // The callback is a private field, so reflection reads it and onMove is called directly
        // instead of simulating a drag.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onMove(rows,
                rows.findViewHolderForAdapterPosition(0), rows.findViewHolderForAdapterPosition(1));
        // Moving row 0 onto row 1 swaps them in the cache: USDX, PD becomes PD, USDX.
        assertEquals(Arrays.asList("PD", "USDX"), watchList().subList(0, 2));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_check_box).performClick();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_check_box).performClick();
        TextView delete = (TextView) editor.findViewById(R.id.tv_cancel_optional);
        // The delete label counts the checked rows, here the two tapped above.
        assertEquals("删除自选(2)", delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        // Deleting both added wares must give back the snapshot from before, order included.
        assertEquals(before, watchList());

        // A separate editor built by Robolectric, taken through setup and then recreate, must
        // still list the watch list.
        ActivityController<OptionalEditActivity> restored = Robolectric.buildActivity(OptionalEditActivity.class).setup().recreate();
        idle(300);
        assertEquals(names(list(main, 0), R.id.tv_market_name), names((ViewGroup) restored.get().findViewById(R.id.rv_recycler), R.id.tv_optional_name));
        restored.close();
    }

    /**
     * Only the attached children are read, so the comparison covers the rows laid out on screen.
     * Children without the name view are skipped.
     */
    private static List<String> names(ViewGroup rows, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(nameId);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static List<String> watchList() {
        OptionalCache cache = OptionalCache.INSTANCE;
        // The keys are copied into a new list, so later cache changes leave this result as it was.
        return new ArrayList<>(cache.getCacheForKey(cache.getOptionalListKey()).keySet());
    }

    private static OptionalEditActivity openEditor(MainActivity main) throws Exception {
        AppBarLayout bar = (AppBarLayout) main.findViewById(R.id.appbar_market);
        assertEquals("行情", bar.toolbar.getTitle().toString());
        assertEquals("编辑", bar.toolbar.getMenu().findItem(R.id.menu_optional_edit).getTitle().toString());
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(bar.toolbar.getMenu().performIdentifierAction(R.id.menu_optional_edit, 0));
        OptionalEditActivity editor = next(main, OptionalEditActivity.class);
        idle(300);
        assertEquals("编辑自选", ((AppBarLayout) editor.findViewById(R.id.appbar_optional_edit)).toolbar.getTitle().toString());
        return editor;
    }

    /** Taps the add icon of the shown add list's row with that name. */
    private static void add(Activity editor, String name) {
        // pager is only used in the failure message.
        ViewGroup pager = (ViewGroup) editor.findViewById(R.id.vp_optional_add);
        for (Fragment page : ((android.support.v4.app.FragmentActivity) editor).getSupportFragmentManager().getFragments()) {
            for (Fragment list : page.getChildFragmentManager().getFragments()) {
                // Pages whose user-visible hint is false are skipped, so only the shown add list
                // is searched.
                if (!list.getUserVisibleHint()) continue;
                ViewGroup rows = (ViewGroup) list.getView().findViewById(R.id.rv_recycler);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    View row = rows.getChildAt(i);
                    // The name must match exactly, unlike the prefix match in MarketHarness.row.
                    if (((TextView) row.findViewById(R.id.tv_optional_name)).getText().toString().equals(name)) {
                        row.findViewById(R.id.iv_add).performClick();
                        return;
                    }
                }
            }
        }
        // Reached only when no visible row had that exact name.
        throw new AssertionError(name + " not in " + pager);
    }
}
