/*
 * Checks the Mine tab and the screens it opens, either logged out or after signIn, always reaching
 * the tab through launch and showTab("user"). Expected figures are not fixed values: each test
 * asks the test server for them through api or result with the same user's token, then waits for
 * the screen to show them in the app's formatting. One test feeds a login into the web page's
 * bridge by calling the chrome client's prompt handler directly. Another moves the fee range
 * selector's pickers with synthetic touch events. openMyExchange and drag are the shared steps.
 */
package com.caltezo.preciousmetal.ui.mine;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.mine.account.AccountActivity;
import com.caltezo.preciousmetal.ui.mine.manageexchange.ExchangeManageActivity;
import com.caltezo.preciousmetal.ui.mine.margingoodsfee.MarginGoodsFeeActivity;
import com.caltezo.preciousmetal.ui.mine.myexchange.MyExchangeActivity;
import com.caltezo.preciousmetal.ui.mine.notify.NotifyActivity;
import com.caltezo.preciousmetal.util.CryptoUtils;
import com.caltezo.preciousmetal.util.DecimalUtils;
import com.caltezo.preciousmetal.util.DensityUtil2;
import com.caltezo.preciousmetal.util.PushManager;
import com.caltezo.preciousmetal.widget.web.BridgeWebView;
import com.caltezo.preciousmetal.widget.web.WebLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab and the exchange screens it opens, from the launcher against the server stand-in.
 */
public class MineTest extends AppTestBase {

    /** Logged out the rows ask to log in and to open an account; logged in with a signed account they show the phone and the exchange; the badge follows the unread count. */
    @Test
    public void mineShowsAccountState() throws Exception {
        MainActivity main = launch();
        showTab("user");
        // While logged out, both the bind and open-account buttons are visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_bind).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_open_account).getVisibility());
        main.findViewById(R.id.mine_account).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        JSONObject login = user(4);
        signIn(login);
        // The count is set before the tab is shown again, so the tab is drawn with two unread
        // messages.
        PushManager.getInstance().setUnreadCount(2);
        showTab("user");
        View account = main.findViewById(R.id.mine_account), notify = main.findViewById(R.id.mine_notify);
        assertEquals(login.getString("phone"), ((TextView) account.findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.btn_bind).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_open_account).getVisibility());
        // The red point shows because the count is not zero.
        assertEquals(View.VISIBLE, notify.findViewById(R.id.red_point).getVisibility());
        notify.performClick();
        // Tapping the row clears the count before NotifyActivity starts.
        assertEquals(0, PushManager.getInstance().unreadCount);
        assertEquals(NotifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A login made on a page logs the app in: the Mine tab shows the phone, and the page's share invites with the user's id. */
    @Test
    public void pageLoginShowsInMine() throws Exception {
        JSONObject login = user(1);
        MainActivity main = launch();
        showTab("user");
        main.findViewById(R.id.mine_class).performClick();
        // The web view inside WebActivity's layout receives the bridge calls below.
        BridgeWebView page = ((WebLayout) next(main, WebActivity.class).findViewById(R.id.v_web_layout)).webView;
        JSONObject info = new JSONObject();
        info.put("success", true);
        info.put("token", login.getString("token"));
        info.put("user_code_login", login.toJSONString());
        // data is the JSON text of info encoded again as a JSON string, so the page sends a string
        // that holds JSON. Inside it, user_code_login is itself the JSON text of the login.
        String message = "{\"uri\":\"jsbridge\",\"method\":\"loginInfo\",\"data\":" + JSON.toJSONString(info.toJSONString()) + "}";
        // Calls the prompt handler the way the page's prompt() would. The result's receiver
        // ignores the reply.
        page.getWebChromeClient().onJsPrompt(page, page.getUrl(), message, "", new JsPromptResult(result -> { }));
        // The tab is shown again, so it has to reflect a login made only through the page.
        showTab("user");
        assertEquals(login.getString("phone"), ((TextView) main.findViewById(R.id.mine_account).findViewById(R.id.tv_sub_title)).getText().toString());

        page.getWebChromeClient().onJsPrompt(page, page.getUrl(), "{\"uri\":\"jsbridge\",\"method\":\"share\",\"data\":\"{}\"}", "", new JsPromptResult(result -> { }));
        // The invite link carries the user id in Base64 of its bytes. For an id of "7" the query
        // ends userId=Nw==.
        String link = server.getBaseUrl() + "/h5/invite?userId=" + Base64.getEncoder().encodeToString(login.getString("user_id").getBytes());
        // The lambda yields true only once the last share has a ShortMessage entry ending in a
        // space and the link, and null otherwise.
        waitFor(() -> OnekeyShare.lastShown().containsKey("ShortMessage") && OnekeyShare.lastShown().get("ShortMessage").getText().endsWith(" " + link) ? true : null);
    }

    /** The assets row opens My exchange with the figures the stand-in computes from the earlier trades; the rules row opens the rules page. */
    @Test
    public void myExchangeShowsAssets() throws Exception {
        JSONObject login = user(4);
        signIn(login);
        MyExchangeActivity exchange = openMyExchange();
        // The assets of exchange 1 as the server reports them for this user's token.
        JSONObject asset = api(login.getString("token"), "query_exchange_asset_info", "{\"exchange_id\":\"1\"}").getJSONObject("data");
        TextView net = exchange.findViewById(R.id.tv_exchange_net_asset);
        // Polls until the net asset text equals the grouped format of the server's value.
        waitFor(() -> net.getText().toString().equals(CryptoUtils.formatGrouped(asset.getDoubleValue("asset_net_value"))) ? true : null);
        // A positive fee makes the next comparison test a real figure rather than a zero default.
        assertTrue(asset.getDoubleValue("deal_fee") > 0);
        assertEquals(CryptoUtils.formatTwoDecimals(asset.getDoubleValue("deal_fee")),
                ((TextView) exchange.findViewById(R.id.tv_exchange_transaction_fee)).getText().toString());
        assertTrue(((ViewGroup) exchange.findViewById(R.id.ll_assets)).getChildCount() > 0);

        exchange.findViewById(R.id.ll_exchange_rule).performClick();
        // The rules row starts an activity whose url extra is the configured rules address.
        assertEquals(ApiConfig.getExchangeRuleUrl(), shadowOf(exchange).getNextStartedActivity().getStringExtra("url"));
    }

    /** The history link lists the earnings per day as the stand-in computes them. */
    @Test
    public void historicalEarnings() throws Exception {
        JSONObject login = user(4);
        signIn(login);
        MyExchangeActivity exchange = openMyExchange();
        exchange.findViewById(R.id.tv_exchange_history).performClick();
        RecyclerView list = waitFor(() -> (RecyclerView) exchange.findViewById(R.id.mrv_historical_earnings));
        // Waits until the list has more than one child, then takes the first, which is today's
        // row.
        View first = waitFor(() -> list.getChildCount() > 1 ? list.getChildAt(0) : null);
        JSONArray days = api(login.getString("token"), "profit_and_loss_history", "{\"exchange_id\":1,\"date\":0}").getJSONArray("data");
        double today = days.getJSONObject(0).getDoubleValue("amount");
        // A positive amount gets a leading "+". Zero or a negative amount gets nothing added here.
        assertEquals((today > 0 ? "+" : "") + DecimalUtils.format2(today), ((TextView) first.findViewById(R.id.tv_earnings)).getText().toString());
    }

    /** The financing fees of the chosen range; an end before the start is refused and the selector stays. */
    @Test
    public void feesOfChosenRange() throws Exception {
        JSONObject login = user(4);
        signIn(login);
        MyExchangeActivity exchange = openMyExchange();
        exchange.findViewById(R.id.tv_exchange_goods_fee_more).performClick();
        MarginGoodsFeeActivity fees = next(exchange, MarginGoodsFeeActivity.class);
        // The fee page is the grandparent of the fee list, and the total and date views are looked
        // up under it.
        View page = (View) waitFor(() -> (View) fees.findViewById(R.id.mrv_financing_fee)).getParent().getParent();
        TextView total = page.findViewById(R.id.tv_total_fee);
        double sum = api(login.getString("token"), "query_financing_fee", "{\"exchange_id\":1,\"rn\":25}").getJSONObject("data").getDoubleValue("sum_amount");
        // A positive sum makes the later "0.00" total a visible change.
        assertTrue(sum > 0);
        waitFor(() -> total.getText().toString().equals(DecimalUtils.format2(sum)) ? true : null);

        page.findViewById(R.id.tb_date).performClick();
        Dialog selector = ShadowDialog.getLatestDialog();
        // Dragging the end picker back one entry puts the end before the start.
        drag(selector.findViewById(R.id.pv_end_month), 1);      // a month back: before the start
        selector.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowToast.showedToast("开始时间不能大于结束时间!"));
        // After the refusal the selector stays open, so it can be adjusted without reopening it.
        assertTrue(selector.isShowing());
        // Moving the start back two entries makes the range valid again.
        drag(selector.findViewById(R.id.pv_start_month), 2);    // two months back: a range without today's fee
        selector.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> total.getText().toString().equals("0.00") ? true : null);
    }

    /** The exchange row opens exchange management; its rows open the pages the stand-in names. */
    @Test
    public void exchangeManageOpensPages() throws Exception {
        JSONObject login = user(4);
        signIn(login);
        MainActivity main = launch();
        showTab("user");
        main.findViewById(R.id.mine_exchange).performClick();
        ExchangeManageActivity manage = next(main, ExchangeManageActivity.class);
        // The server's exchange management list is called with "null" as parameters, and its first
        // entry is the one the screen shows.
        JSONObject info = ((JSONArray) result(login.getString("token"), "exchange_management", "null")).getJSONObject(0);
        TextView name = manage.findViewById(R.id.tv_exchange_name);
        waitFor(() -> name.getText().toString().equals(info.getString("title")) ? true : null);
        manage.findViewById(R.id.muv_fund_pwd).performClick();
        // The fund-password row opens the URL at index 1 of the h5 list.
        assertEquals(info.getJSONArray("h5_list").getJSONObject(1).getString("url"), shadowOf(manage).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Each call starts from the launcher's main screen on the user tab and taps the assets row.
     */
    private static MyExchangeActivity openMyExchange() throws Exception {
        MainActivity main = launch();
        showTab("user");
        main.findViewById(R.id.mine_assets).performClick();
        return next(main, MyExchangeActivity.class);
    }

    /** Drags a picker down by whole entries, so it settles that many entries earlier. */
    private static void drag(View picker, int entries) {
        // step is 36 dp in pixels, which drag takes as one picker entry. The touch starts at the
        // picker's centre.
        float step = DensityUtil2.dp2px(picker.getContext(), 36), x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        // Every event shares one timestamp, t.
        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One move per entry, each a step further down. With entries 2 the moves go to y+step and
        // y+2·step, and the lift comes at y+2·step.
        for (int i = 1; i <= entries; i++) {
            picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + step * entries, 0));
        // The idle lets the picker settle before the caller reads or confirms.
        idle(300);
    }
}
