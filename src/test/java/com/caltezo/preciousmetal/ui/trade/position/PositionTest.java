/*
 * Exercises the position page and the screens it opens. Each test first calls open(), which signs
 * user(4) in, launches the app, shows trade/position and keeps the login token. With that token,
 * api(...) sets up or checks server state directly: it places stop and entrust orders without the
 * UI, or reads whether any position remains. confirm() taps the positive button of the showing
 * dialog, and footer() scrolls the list so footer rows exist before lookup. server.tick() moves
 * prices so socket-driven numbers change.
 */
package com.caltezo.preciousmetal.ui.trade.position;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.ui.mine.myexchange.MyExchangeActivity;
import com.caltezo.preciousmetal.ui.trade.dealorder.DealOrderActivity;
import com.caltezo.preciousmetal.ui.trade.position.view.PositionGoodsView;
import com.caltezo.preciousmetal.ui.trade.position.view.ProfitLossView;
import com.caltezo.preciousmetal.ui.trade.profitstop.ProfitStopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The position page (Trade tab page 2) and the screens it opens, from the launcher against the server
 * stand-in, for a trader holding 2 lots of AG long (user(4)).
 */
public class PositionTest extends AppTestBase {
    /**
     * Both fields are set by open(), so every test must call it before touching them.
     */
    private MainActivity main;
    private String token;

    /** The row's floating P/L follows the price over the socket; a quick close empties the page. */
    @Test
    public void liveProfitThenQuickClose() throws Exception {
        PositionGoodsView row = open();
        TextView flat = row.findViewById(R.id.tv_item_position_goods_float);
        String before = flat.getText().toString();
        // At most 50 ticks with 100 ms of idle each; the loop stops at the first change of the
        // floating P/L text.
        for (int i = 0; i < 50 && flat.getText().toString().equals(before); i++) {
            server.tick();
            idle(100);
        }
        assertNotEquals(before, flat.getText().toString());

        row.findViewById(R.id.tv_position_goods_quick_liquidation).performClick();
        confirm();
        waitFor(() -> ShadowToast.showedToast("下单成功") ? true : null);
        // The row is gone from the page; the API check below confirms the server holds no AG
        // position either.
        waitFor(() -> main.findViewById(R.id.pg_item_goods) == null ? true : null);
        assertTrue(api(token, "query_position_info", "{\"exchange_id\":1}").getJSONObject("data").getJSONArray("swares").isEmpty());
    }

    /** A stop-loss set on the row is listed, closes the position when the price crosses it, and its deal expands in the history. */
    @Test
    public void stopLossClosesThePosition() throws Exception {
        PositionGoodsView row = open();
        row.findViewById(R.id.tv_position_goods_profit_stop).performClick();
        // Tapping the stop button reveals the row's ProfitLossView; waitFor hands it back once
        // visible.
        ProfitLossView stop = waitFor(() -> row.profitLossView.getVisibility() == View.VISIBLE ? row.profitLossView : null);
        // The stop price comes from the server's own bounds, so the form accepts it.
        JSONObject bounds = api(token, "place_stop_order_query", "{\"exchange_id\":1,\"ware_id\":\"AG\"}").getJSONObject("data");
        stop.profitCheckBox.performClick();
        stop.lossInput.setText(String.valueOf(bounds.getDoubleValue("loss_upper_bound")));
        // 2 lots is the whole position, so triggering the stop empties it.
        stop.entrustNumInput.setText("2");
        stop.findViewById(R.id.tv_confirm).performClick();
        confirm();
        waitFor(() -> ShadowToast.showedToast("下单成功") ? true : null);

        footer(R.id.muv_delegate_list).performClick();
        Activity stops = next(main, ProfitStopActivity.class);
        // The repeal button appearing shows the stop order is listed.
        waitFor(() -> stops.findViewById(R.id.tv_repeal));
        // Ticks without idling, up to 3000, until the API reports no positions; the stop has then
        // fired.
        for (int i = 0; i < 3000 && !api(token, "query_position_info", "{\"exchange_id\":1}").getJSONObject("data").getJSONArray("swares").isEmpty(); i++) {
            server.tick();
        }
        stops.findViewById(R.id.tb_profit_stop_history).performClick();
        // The detail container must be visible before its expand area is returned and clicked.
        View expand = waitFor(() -> {
            View v = stops.findViewById(R.id.ll_container_detail);
            return v != null && v.getVisibility() == View.VISIBLE ? stops.findViewById(R.id.fl_expand_container_detail) : null;
        });
        expand.performClick();
        waitFor(() -> stops.findViewById(R.id.ll_detail).getVisibility() == View.VISIBLE ? true : null);
        assertEquals("已成交", ((TextView) stops.findViewById(R.id.tv_des_detail)).getText().toString());
    }

    /** A waiting stop order is cancelled from its list after the confirm dialog. */
    @Test
    public void stopOrderCancelled() throws Exception {
        open();
        JSONObject bounds = api(token, "place_stop_order_query", "{\"exchange_id\":1,\"ware_id\":\"AG\"}").getJSONObject("data");
        // Placed through the API with one lot at the loss lower bound, so the list opens with a
        // waiting stop order.
        api(token, "place_stop_order", "{\"exchange_id\":1,\"ware_id\":\"AG\",\"num\":1,\"down_price\":" + bounds.getDoubleValue("loss_lower_bound") + "}");
        footer(R.id.muv_delegate_list).performClick();
        Activity stops = next(main, ProfitStopActivity.class);
        View repeal = waitFor(() -> stops.findViewById(R.id.tv_repeal));
        repeal.performClick();
        confirm();
        waitFor(() -> ShadowToast.showedToast("撤销成功") ? true : null);
        // The no-data view shows once the only stop order is gone from the list.
        waitFor(() -> stops.findViewById(R.id.ndv_no_data).getVisibility() == View.VISIBLE ? true : null);
    }

    /** Today's deals list the deal; in all entrusts a waiting order is revoked and its row shows so. */
    @Test
    public void dealsAndEntrustRevoked() throws Exception {
        open();
        double low = api(token, "close_position_query", "{\"exchange_id\":1,\"ware_id\":\"AG\"}").getJSONObject("data").getDoubleValue("lower_bound");
        // A one-lot buy at the lower bound, placed through the API; it is expected to stay
        // unfilled so it can be revoked below.
        api(token, "place_entrust_order", "{\"exchange_id\":1,\"ware_id\":\"AG\",\"buy_sale\":\"B\",\"trade_type\":1,\"num\":1,\"price\":" + low + "}");
        footer(R.id.muv_deal_order).performClick();
        Activity deals = next(main, DealOrderActivity.class);
        waitFor(() -> deals.findViewById(R.id.tv_breed));
        // Deal rows hide the cancel button; only waiting entrusts show it.
        assertEquals(View.GONE, deals.findViewById(R.id.btn_cancel).getVisibility());

        footer(R.id.muv_all_order).performClick();
        Activity all = next(main, DealOrderActivity.class);
        // All entrusts include the waiting order, identified by its visible cancel button.
        waitFor(() -> {
            View b = all.findViewById(R.id.btn_cancel);
            return b != null && b.getVisibility() == View.VISIBLE ? b : null;
        }).performClick();
        confirm();
        waitFor(() -> ShadowToast.showedToast("撤单成功") ? true : null);
        waitFor(() -> all.findViewById(R.id.btn_cancel).getVisibility() == View.GONE ? true : null);
        TextView status = all.findViewById(R.id.tv_des);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("已撤单", status.getText().toString());
    }

    /** The header's top-up goes to the transfer page, its exchange icon to the assets screen. */
    @Test
    public void topUpAndAssets() throws Exception {
        open();
        main.findViewById(R.id.iv_position_exchange_page).performClick();
        // Only the started intent's class is checked; the assets screen itself is not built.
        assertEquals(MyExchangeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_position_supplement_capital).performClick();
        idle(500);
        // Top-up switches the Trade pager to item 3, the transfer page.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_trade)).getCurrentItem());
    }

    /** A trader's position page shown from the launcher; returns its first row. */
    private PositionGoodsView open() throws Exception {
        JSONObject login = user(4);
        token = login.getString("token");
        signIn(login);
        main = launch();
        showTab("trade/position");
        // A row counts as loaded only once its name text is filled; an inflated row with an empty
        // name has no data bound yet.
        return waitFor(() -> {
            PositionGoodsView row = main.findViewById(R.id.pg_item_goods);
            return row != null && ((TextView) row.findViewById(R.id.tv_item_position_goods_name)).length() > 0 ? row : null;
        });
    }

    /** A footer row, the list scrolled to its end as the user would. */
    private View footer(int id) {
        RecyclerView list = main.findViewById(R.id.rv_position_goods_container);
        // RecyclerView creates views only for laid-out items, so the footer rows exist only after
        // scrolling to the last adapter position.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        return main.findViewById(id);
    }

    private static void confirm() throws Exception {
        waitFor(() -> {
            // Requiring isShowing skips a dialog dismissed earlier in the test.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? d : null;
        }).findViewById(R.id.tv_dialog_positive).performClick();
        // The idle lets the request the confirmation started run.
        idle(300);
    }
}
