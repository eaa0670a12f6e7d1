package com.caltezo.preciousmetal.ui.trade;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.mine.exaccount.view.BankAccountView;
import com.caltezo.preciousmetal.ui.mine.exaccount.view.ExAccountPromptView;
import com.caltezo.preciousmetal.ui.trade.buysell.OrderHistoryActivity;
import com.caltezo.preciousmetal.ui.trade.kline.KLineActivity;
import com.caltezo.preciousmetal.ui.trade.kline.TradeChartView;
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

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Properties;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Trade tab from the launcher against the server stand-in: the gate, trade login by password
 * and gesture, the buy panel, orders, the ware switch, the chart and the first-trade guide.
 * A phone-sized screen (Robolectric's default is 470dp tall), so the entrust rows under the order
 * panel are laid out.
 */
@Config(qualifiers = "h800dp")
public class TradeTest extends AppTestBase {
    private MainActivity main;

    /**
     * Logged out the gate prompts, unsigned it asks for the bank card; signed, the password
     * form logs in, a gesture is set, and it unlocks the next trade login.
     */
    @Test
    public void gatePasswordThenGesture() throws Exception {
        main = launch();
        showTrade();
        assertTrue(overlay() instanceof ExAccountPromptView);
        signIn(user(2));
        showTrade();
        assertTrue(overlay() instanceof BankAccountView);

        signIn(user(4));
        AccountSession.SessionHolder.get().account.setTradeLogin(false);
        showTrade();
        ExchangeLoginView form = (ExchangeLoginView) overlay();
        ((PreciousEditText) form.findViewById(R.id.et_password)).getTextRight().setText("a1b2c3");
        form.findViewById(R.id.btn_bind).performClick();
        Activity gesture = next(main, TradeLoginActivity.class);
        assertEquals(0, gesture.getIntent().getIntExtra("type", -1));
        assertTrue(AccountSession.SessionHolder.get().account.getCurrentTradeAccount().isLogin());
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

    /** The buy page is live; a market buy deals, shows in today's entrusts and in the history. */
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
        Object[] bids = (Object[]) read(read(main.findViewById(R.id.depth_view), "depthData"), "bids");
        assertTrue(read(bids[0], "priceText").toString().matches("\\d+\\.\\d+"));

        order("1", true);
        waitFor(() -> ShadowToast.showedToast("委托已成交") ? true : null);
        main.findViewById(R.id.tv_footer).performClick();
        Activity his = next(main, OrderHistoryActivity.class);
        ViewGroup rows = his.findViewById(R.id.recylerview);
        waitFor(() -> texts(rows).contains("委托量 1手") ? true : null);  // beside the 2 lots bought by user(4)
    }

    /** A limit order below the market waits and is cancelled from its row. */
    @Test
    public void limitOrderWaitsAndIsCancelled() throws Exception {
        tradeReady();
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_latest_price)).getText().toString().equals("--.--") ? null : true);
        main.findViewById(R.id.tv_select).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        types.getContentView().findViewById(R.id.limit).performClick();
        EditText priceInput = main.findViewById(R.id.view_input_price).findViewById(R.id.tv_content);
        String detail = ((TextView) main.findViewById(R.id.tv_price_detail)).getText().toString();
        // the limit-down price, led by a zero as when its first digit is deleted: the zero alone goes
        String limitDown = detail.substring(detail.indexOf(' ') + 1, detail.indexOf('　'));
        priceInput.setText("0" + limitDown);
        assertEquals(limitDown, priceInput.getText().toString());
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

    /** An order past the balance offers the transfer page; a stopped exchange answers 902 with its dialog. */
    @Test
    public void refusedOrders() throws Exception {
        tradeReady();
        TextView max = main.findViewById(R.id.tv_amount_detail);
        waitFor(() -> max.getText().toString().matches(".*\\d.*") ? true : null);
        order("999999", false);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        idle(500);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_trade)).getCurrentItem());

        AppRouter.navigate("trade/buy");
        idle(500);
        Field field = StubServer.class.getDeclaredField("settings");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(server);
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

    /** Picking another ware in the type popup switches the panel to it. */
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

    /** The strip slides in as a time-share line, stays one after a ware switch, and a tap on it opens the K-line screen. */
    @Test
    public void chartSlidesInAndOpensKLine() throws Exception {
        tradeReady();
        main.findViewById(R.id.k_line_icon).performClick();
        idle(500);
        TradeChartView strip = main.findViewById(R.id.k_line);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) strip.chartView.getLayoutParams()).topMargin);
        assertEquals(1, strip.chartView.getChartStyle());
        ((TextView) main.findViewById(R.id.tv_type)).performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.container)).getChildAt(1).performClick();
        waitFor(() -> WareCache.getTradeType().equals(strip.klineParam.wareId) ? true : null);
        assertEquals(1, strip.chartView.getChartStyle());
        strip.chartView.performClick();
        next(main, KLineActivity.class);
    }

    /** After the bank signing flag, the buy page shows the four-step guide and "next" walks it to the end. */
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

    /** The buy page of a signed, trade-logged-in user with 50000 in and a position. */
    private void tradeReady() throws Exception {
        signIn(user(4));
        main = launch();
        showTrade();
        waitFor(() -> main.findViewById(R.id.trade_container).getVisibility() == View.GONE ? true : null);
    }

    /**
     * The Trade tab, as on a screen that draws: the router's start of the main screen (onNewIntent of
     * the running one) is passed over and the main pager's slide ends.
     */
    private void showTrade() {
        showTab("trade");
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        ViewPager pager = main.findViewById(R.id.vp_main);
        for (int i = 0; i < 3; i++) {
            pager.computeScroll();
            idle(100);
        }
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

    /** A field of what a view draws (the depth view draws its levels, it holds no text views). */
    private static Object read(Object o, String name) throws Exception {
        Field field = o.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(o);
    }

    /** Draws through the cells in order (cell i: column i % 3, row i / 3). */
    private static void draw(GestureView v, int... cells) {
        idle(200);
        float w = v.getWidth() / 7f, h = v.getHeight() / 6f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = w * ((cells[i] % 3) * 2 + 1.5f), y = h * ((cells[i] / 3) * 2 + 1);
            v.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(300);
    }
}
