package com.caltezo.preciousmetal.ui.trade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.mine.exaccount.view.ExAccountPromptView;
import com.caltezo.preciousmetal.ui.splash.SplashActivity;
import com.caltezo.preciousmetal.ui.trade.buysell.OrderHistoryActivity;
import com.caltezo.preciousmetal.ui.trade.kline.KLineActivity;
import com.caltezo.preciousmetal.ui.trade.login.TradeLoginActivity;
import com.caltezo.preciousmetal.ui.trade.login.views.ExchangeLoginView;
import com.caltezo.preciousmetal.ui.trade.login.views.GestureLockView;
import com.caltezo.preciousmetal.ui.view.GestureView;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.AppRouter;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.util.SkipFlagUtils;
import com.caltezo.preciousmetal.widget.PreciousEditText;
import com.caltezo.preciousmetal.widget.guide.view.HighlightView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Trade tab from the launcher against the server stand-in: the gate, trade login by password
 * and gesture, the buy panel, orders, the ware switch, the chart and the first-trade guide.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {
    private static final Properties settings = new Properties();
    private static StubServer server;
    private static int phones = 0;
    private MainActivity main;

    /** Job 15/16: logged out the gate prompts; with an opened account the password form logs in and offers the gesture set-up. */
    @Test
    public void gateThenPasswordLogin() throws Exception {
        launch();
        showTrade();
        assertTrue(overlay() instanceof ExAccountPromptView);

        signIn(openAccount());
        showTrade();
        passwordLogin("a1b2c3");
        Intent next = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(TradeLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        assertTrue(AccountSession.SessionHolder.get().account.getCurrentTradeAccount().isLogin());
    }

    /** Job 17: a gesture set after the password login unlocks the next trade login. */
    @Test
    public void gestureSetUpThenUnlock() throws Exception {
        signIn(openAccount());
        launch();
        showTrade();
        passwordLogin("a1b2c3");
        Intent next = waitFor(() -> shadowOf(main).getNextStartedActivity());
        Activity gesture = Robolectric.buildActivity(TradeLoginActivity.class, next).setup().get();
        GestureView lock = gesture.findViewById(R.id.gesture_view);
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(gesture.isFinishing());
        assertTrue(SkipFlagUtils.hasSavedAccount());

        AccountSession.SessionHolder.get().account.setTradeLogin(false);
        showTrade();
        GestureLockView unlock = (GestureLockView) overlay();
        draw(unlock.gestureView, 0, 1, 2, 5);
        waitFor(() -> main.findViewById(R.id.trade_container).getVisibility() == View.GONE ? true : null);
        assertTrue(AccountSession.SessionHolder.get().account.getCurrentTradeAccount().isLogin());
    }

    /** Jobs 19/20/24: the buy page is live; a market buy deals, shows in today's entrusts and in the history. */
    @Test
    public void marketBuyDeals() throws Exception {
        tradeReady();
        TextView price = main.findViewById(R.id.tv_latest_price);
        waitFor(() -> price.getText().toString().equals("--.--") ? null : true);
        String before = price.getText().toString();
        for (int i = 0; i < 50 && price.getText().toString().equals(before); i++) {
            server.tick();
            idle(100);
        }
        assertNotEquals(before, price.getText().toString());

        order("1", true);
        waitFor(() -> ShadowToast.showedToast("委托已成交") ? true : null);
        main.findViewById(R.id.tv_footer).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderHistoryActivity.class.getName(), history.getComponent().getClassName());
        Activity his = Robolectric.buildActivity(OrderHistoryActivity.class, history).setup().get();
        ViewGroup rows = his.findViewById(R.id.recylerview);
        waitFor(() -> rows.getChildCount() > 1 ? true : null);
    }

    /** Job 21: a limit order below the market waits and is cancelled from its row. */
    @Test
    public void limitOrderWaitsAndIsCancelled() throws Exception {
        tradeReady();
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_latest_price)).getText().toString().equals("--.--") ? null : true);
        main.findViewById(R.id.tv_select).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        types.getContentView().findViewById(R.id.limit).performClick();
        EditText priceInput = main.findViewById(R.id.view_input_price).findViewById(R.id.tv_content);
        String detail = ((TextView) main.findViewById(R.id.tv_price_detail)).getText().toString();
        priceInput.setText(detail.substring(detail.indexOf(' ') + 1, detail.indexOf('　')));  // the limit-down price
        order("1", true);
        View cancel = waitFor(() -> {
            View b = main.findViewById(R.id.btn_cancel);
            return b != null && b.getVisibility() == View.VISIBLE ? b : null;
        });
        cancel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        waitFor(() -> ShadowToast.showedToast("撤单成功") ? true : null);
        waitFor(() -> main.findViewById(R.id.btn_cancel).getVisibility() == View.GONE ? true : null);
    }

    /** Job 20: an order past the balance offers the transfer page; a stopped exchange answers 902 with its dialog. */
    @Test
    public void refusedOrders() throws Exception {
        tradeReady();
        TextView max = main.findViewById(R.id.tv_amount_detail);
        waitFor(() -> max.getText().toString().matches(".*\\d.*") ? true : null);
        order("999999", false);
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tv_dialog_positive).performClick();
        idle(500);
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_trade)).getCurrentItem());

        AppRouter.navigate("trade/buy");
        idle(500);
        settings.setProperty("stub.closed", "true");
        try {
            order("1", true);
            Dialog stop = waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.findViewById(R.id.iv_close) != null ? d : null;
            });
            stop.findViewById(R.id.iv_close).performClick();
            assertFalse(stop.isShowing());
        } finally {
            settings.remove("stub.closed");
        }
    }

    /** Job 22: picking another ware in the type popup switches the panel to it. */
    @Test
    public void switchWare() throws Exception {
        tradeReady();
        TextView type = main.findViewById(R.id.tv_type);
        String first = WareCache.getTradeType();
        type.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = popup.getContentView().findViewById(R.id.container);
        rows.getChildAt(1).performClick();
        assertNotEquals(first, WareCache.getTradeType());
        waitFor(() -> WareCache.INSTANCE.getWares().get(WareCache.getTradeType()).ware_name.equals(type.getText().toString()) ? true : null);
    }

    /** Job 23: the time-share strip slides in, and a tap on it opens the K-line screen. */
    @Test
    public void chartSlidesInAndOpensKLine() throws Exception {
        tradeReady();
        main.findViewById(R.id.k_line_icon).performClick();
        idle(500);
        ViewGroup strip = main.findViewById(R.id.k_line);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) strip.getChildAt(0).getLayoutParams()).topMargin);
        strip.getChildAt(0).performClick();
        assertEquals(KLineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 25: after the bank signing flag, the buy page shows the four-step guide and "next" walks it to the end. */
    @Test
    public void firstTradeGuide() throws Exception {
        SPUtils.put("green_hands_guide", true);
        tradeReady();
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int step = 0; step < 5; step++) {
            View layer = waitFor(() -> {
                for (int i = 0; i < decor.getChildCount(); i++) {
                    if (decor.getChildAt(i) instanceof HighlightView) return decor.getChildAt(i);
                }
                return null;
            });
            layer.findViewById(R.id.tv_next).performClick();
        }
        assertFalse(SPUtils.getBoolean("green_hands_guide", true));
    }

    // ---- the way there: a user with an opened, funded account, logged in and trade-logged-in ----

    private void tradeReady() throws Exception {
        signIn(openAccount());
        SkipFlagUtils.setSkipped();  // no gesture set-up: the page refreshes in place after the login
        launch();
        showTrade();
        passwordLogin("a1b2c3");
        waitFor(() -> main.findViewById(R.id.trade_container).getVisibility() == View.GONE ? true : null);
    }

    private void passwordLogin(String password) throws Exception {
        ExchangeLoginView form = (ExchangeLoginView) overlay();
        ((PreciousEditText) form.findViewById(R.id.et_password)).getTextRight().setText(password);
        form.findViewById(R.id.btn_bind).performClick();
        idle(300);
    }

    private void order(String amount, boolean confirm) {
        ((EditText) main.findViewById(R.id.view_input_amount).findViewById(R.id.tv_content)).setText(amount);
        main.findViewById(R.id.submit).performClick();
        if (confirm) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        idle(300);
    }

    private View overlay() throws Exception {
        return waitFor(() -> ((ViewGroup) main.findViewById(R.id.trade_container)).getChildAt(0));
    }

    private void showTrade() throws Exception {
        AppRouter.navigate("index");
        idle(200);
        AppRouter.navigate("trade");
        idle(500);
    }

    private void launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> WareCache.hasWares() ? true : null);
    }

    /** The app session of a user the stand-in knows, as a login leaves it. */
    private static void signIn(JSONObject login) {
        AccountSession session = AccountSession.SessionHolder.get();
        session.account.setUser_id(login.getString("user_id"));
        session.account.setPhone(login.getString("phone"));
        session.account.setCurrentToken(login.getString("token"));
        session.account.setExchange(JSON.parseObject(login.getJSONArray("accountInfo").getString(0), TradeAccount.class));
        session.onLogin();
    }

    /** A new user with an opened exchange account (bank signed) and 100000 transferred in; returns its login. */
    private static JSONObject openAccount() throws Exception {
        String phone = "1380000" + String.format("%04d", ++phones);
        api("", "send_secret_code", "{\"phone\":\"" + phone + "\",\"msgType\":1}");
        String token = api("", "user_code_login", "{\"phone\":\"" + phone + "\",\"secret_code\":\"" + server.lastCode(phone) + "\"}").getString("token");
        api(token, "make_base_info", "{\"exchange_id\":1,\"name\":\"张三\",\"idno\":\"1101051949123100" + (10 + phones) + "\"}");
        api(token, "create_account", "{\"exchange_id\":1,\"trade_pwd\":\"a1b2c3\",\"money_pwd\":\"135792\"}");
        String sign = api(token, "bank_sign_apply", "{\"exchange_id\":1,\"bank_code\":\"ICBC\",\"bank_account_no\":\"6222020200112233445\",\"phone\":\""
                + phone + "\",\"real_name\":\"张三\"}").getJSONObject("data").getString("bank_sign_id");
        api(token, "bank_sign", "{\"exchange_id\":1,\"bank_sign_id\":\"" + sign + "\",\"code\":\"" + server.lastCode(phone) + "\"}");
        api(token, "bank_sign_info", "{\"exchange_id\":1}");
        api(token, "bank_sign_info", "{\"exchange_id\":1}");
        api(token, "login_account", "{\"exchange_id\":1,\"trade_pwd\":\"x\"}");
        api(token, "transfer_in", "{\"exchange_id\":1,\"money_password\":\"135792\",\"amount\":50000}");
        api(token, "transfer_in", "{\"exchange_id\":1,\"money_password\":\"135792\",\"amount\":50000}");
        return api(token, "user_code_login", "{\"phone\":\"" + phone + "\",\"secret_code\":\"" + sendCode(phone) + "\"}");
    }

    private static String sendCode(String phone) throws Exception {
        api("", "send_secret_code", "{\"phone\":\"" + phone + "\",\"msgType\":1}");
        return server.lastCode(phone);
    }

    /** One key over the stand-in's HTTP API (PROTOCOL.md); the result, or an AssertionError with the error. */
    private static JSONObject api(String token, String key, String req) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("devid", "test");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"token\":\"" + token + "\",\"data\":{\"" + key + "\":" + req + "}}").getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        JSONObject answer = JSON.parseObject(body.toString("UTF-8")).getJSONObject(key);
        if (answer.containsKey("error")) throw new AssertionError(key + ": " + answer.get("error"));
        Object result = answer.get("result");
        return result instanceof JSONObject ? (JSONObject) result : new JSONObject();
    }

    /** Draws through the cells in order (cell i: column i % 3, row i / 3). */
    private static void draw(GestureView v, int... cells) {
        idle(200);
        float w = v.getWidth() / 7f, h = v.getHeight() / 6f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = w * ((cells[i] % 3) * 2 + 1.5f), y = h * ((cells[i] / 3) * 2 + 1);
            v.onTouchEvent(android.view.MotionEvent.obtain(t, t, i == 0 ? 0 : 2, x, y, 0));
        }
        v.onTouchEvent(android.view.MotionEvent.obtain(t, t, 1, 0, 0, 0));
        idle(300);
    }

    private static void idle(long ms) {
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
    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 500; i++) {
            T v = value.call();
            if (v != null) return v;
            idle(20);
        }
        throw new AssertionError("timed out");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        settings.setProperty("stub.port", "0");
        settings.setProperty("stub.tick", "0");
        settings.setProperty("stub.seed", "7");
        server = new StubServer(settings);
        server.start();
        System.setProperty("preciousmetal.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
