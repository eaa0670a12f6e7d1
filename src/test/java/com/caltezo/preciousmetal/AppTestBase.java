package com.caltezo.preciousmetal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.splash.SplashActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.AppRouter;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.util.update.UpdateManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in on loopback. The server starts once per
 * test JVM, before the first Application; its prices move only when a test calls server.tick().
 * Each test gets a new Application; what the app keeps in statics for its one process is reset here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static StubServer server;
    /** The stand-in's settings; it reads some (stub.versionCode...) on each request. */
    public static Properties settings;
    private static int users;
    private static final List<ActivityController<?>> activities = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            Properties settings = new Properties();
            settings.setProperty("stub.port", System.getProperty("stub.port", "0"));
            settings.setProperty("stub.tick", "0");
            // the app's own version: a start finds no update
            settings.setProperty("stub.versionCode", "140");
            server = new StubServer(settings);
            server.start();
            AppTestBase.settings = settings;
            System.setProperty("preciousmetal.server", server.getBaseUrl());
        }
    }

    /**
     * A new Application per test stands for a new run of the app.
     */
    @Before
    public void newRun() throws Exception {
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        set(router, "mContext", RuntimeEnvironment.getApplication());
        set(UpdateManager.class, "updateChecked", false);
    }

    /**
     * The run ends: the activities that launch() and next() started are destroyed, so that none of
     * them still answers the bus, the socket or a server reply in the next test. The application
     * ends too, and its socket's closing reports back (on OkHttp's thread) before the next run
     * starts a new socket, which a late report would mark closed.
     */
    @After
    public void endRun() throws Exception {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).close();
        }
        activities.clear();
        RuntimeEnvironment.getApplication().onTerminate();
        Thread.sleep(200);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * The main screen from the launcher, past the first-run guide, the novice overlay and the
     * screen ad (as seen on an earlier run).
     */
    public static MainActivity launch() throws Exception {
        SPUtils.put("1.4.0", true);
        SPUtils.put("novice_guide1.4.0", false);
        JSONObject ad = api("", "screen_advertising_v2", "{}");
        SPUtils.put("screen_ad_id", ad.getLongValue("screenAdvertisingId"));
        SPUtils.put("screen_ad_timestamp", ad.getLongValue("loginTime"));
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        activities.add(controller);
        Activity splash = controller.get();
        MainActivity main = next(splash, MainActivity.class);
        waitFor(() -> WareCache.hasWares() ? true : null);
        return main;
    }

    /**
     * Shows a main tab by its route ("user", "trade"), from the home tab so the page shows anew.
     */
    public static void showTab(String route) {
        AppRouter.navigate("index");
        idle(300);
        AppRouter.navigate(route);
        idle(500);
    }

    /**
     * Starts the next activity that the given one started, as the system would; the permission
     * requests it started on the way are passed over.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = waitFor(() -> {
            Intent started;
            while ((started = shadowOf(from).getNextStartedActivity()) != null && started.getComponent() == null) {
            }
            return started;
        });
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + " instead of " + type.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper for the given time; background work (network, timers) goes on meanwhile.
     */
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

    /**
     * Runs the main looper until the value is non-null (15 s at most).
     */
    public static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 750; i++) {
            T v = value.call();
            if (v != null) {
                return v;
            }
            idle(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * One key over the stand-in's HTTP API; its result object (empty for other results).
     */
    public static JSONObject api(String token, String key, String req) throws Exception {
        Object result = result(token, key, req);
        return result instanceof JSONObject ? (JSONObject) result : new JSONObject();
    }

    /**
     * One key's result, or an AssertionError with its error.
     */
    public static Object result(String token, String key, String req) throws Exception {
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
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        }
        JSONObject answer = JSON.parseObject(body.toString("UTF-8")).getJSONObject(key);
        if (answer.containsKey("error")) {
            throw new AssertionError(key + ": " + answer.get("error"));
        }
        return answer.get("result");
    }

    public static String sendCode(String phone) throws Exception {
        api("", "send_secret_code", "{\"phone\":\"" + phone + "\",\"msgType\":1}");
        return server.lastCode(phone);
    }

    /**
     * A new user logged in by SMS code, the stand-in's login answer. Stage 2 has its exchange
     * passwords set; stage 4 its bank card signed, is trade-logged-in, has 50000 transferred in and a
     * long position of 2.
     */
    public static JSONObject user(int stage) throws Exception {
        String phone = String.format("1390000%04d", ++users);
        JSONObject login = api("", "user_code_login", "{\"phone\":\"" + phone + "\",\"secret_code\":\"" + sendCode(phone) + "\"}");
        String token = login.getString("token");
        if (stage < 2) {
            return login;
        }
        api(token, "make_base_info", "{\"exchange_id\":1,\"name\":\"李四\",\"idno\":\"" + idNo(users) + "\"}");
        api(token, "create_account", "{\"exchange_id\":1,\"trade_pwd\":\"a1b2c3\",\"money_pwd\":\"135792\"}");
        if (stage >= 4) {
            String sign = api(token, "bank_sign_apply", "{\"exchange_id\":1,\"bank_code\":\"ICBC\",\"bank_account_no\":\"6222020200112233445\",\"phone\":\""
                    + phone + "\",\"real_name\":\"李四\"}").getJSONObject("data").getString("bank_sign_id");
            api(token, "bank_sign", "{\"exchange_id\":1,\"bank_sign_id\":\"" + sign + "\",\"code\":\"" + server.lastCode(phone) + "\"}");
            api(token, "bank_sign_info", "{\"exchange_id\":1}");
            api(token, "bank_sign_info", "{\"exchange_id\":1}");
        }
        login = api("", "user_code_login", "{\"phone\":\"" + phone + "\",\"secret_code\":\"" + sendCode(phone) + "\"}");
        if (stage >= 4) {
            token = login.getString("token");
            api(token, "login_account", "{\"exchange_id\":1,\"trade_pwd\":\"x\"}");
            api(token, "transfer_in", "{\"exchange_id\":1,\"money_password\":\"135792\",\"amount\":50000}");
            api(token, "place_entrust_order", "{\"exchange_id\":1,\"ware_id\":\"AG\",\"buy_sale\":\"B\",\"trade_type\":0,\"num\":2}");
        }
        return login;
    }

    /**
     * The app's session as its login leaves it; a signed account is also trade-logged-in, as the
     * stand-in's session is.
     */
    public static void signIn(JSONObject login) {
        AccountSession session = AccountSession.SessionHolder.get();
        session.account.setUser_id(login.getString("user_id"));
        session.account.setPhone(login.getString("phone"));
        session.account.setCurrentToken(login.getString("token"));
        if (!login.getJSONArray("accountInfo").isEmpty()) {
            TradeAccount trade = JSON.parseObject(login.getJSONArray("accountInfo").getString(0), TradeAccount.class);
            session.account.setExchange(trade);
            trade.setLogin(trade.bindBank);
        }
        session.onLogin();
    }

    /**
     * A valid resident id number, a different one for each n.
     */
    private static String idNo(int n) {
        String base = String.format("11010519800101%03d", n);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (base.charAt(i) - '0') * w[i];
        }
        return base + "10X98765432".charAt(sum % 11);
    }

    /**
     * The texts a screen shows, in view order.
     */
    public static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collect(view, builder);
        return builder.toString();
    }

    private static void collect(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), builder);
            }
        }
    }
}
