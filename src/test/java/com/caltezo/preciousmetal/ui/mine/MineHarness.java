package com.caltezo.preciousmetal.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.splash.SplashActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.AppRouter;

import org.robolectric.Robolectric;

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

import static org.robolectric.Shadows.shadowOf;

/**
 * The way to the Mine and exchange screens for the i10 tests: the server stand-in, users it knows
 * at a given account-opening stage, the app's session as a login leaves it, the launcher.
 */
public final class MineHarness {
    public static StubServer server;
    private static int users = 0;

    public static void startServer() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("stub.port", "0");
        settings.setProperty("stub.tick", "0");
        settings.setProperty("stub.seed", "7");
        server = new StubServer(settings);
        server.start();
        System.setProperty("preciousmetal.server", server.getBaseUrl());
    }

    public static void stopServer() {
        server.stop();
    }

    /** A new user logged in by SMS code; stage 2 has its passwords set, 4 its bank card signed, trade-logged-in and a long position. */
    public static JSONObject user(int stage) throws Exception {
        String phone = String.format("1390000%04d", ++users);
        JSONObject login = login(phone);
        String token = login.getString("token");
        if (stage < 2) return login;
        api(token, "make_base_info", "{\"exchange_id\":1,\"name\":\"李四\",\"idno\":\"" + idNo(users) + "\"}");
        api(token, "create_account", "{\"exchange_id\":1,\"trade_pwd\":\"a1b2c3\",\"money_pwd\":\"135792\"}");
        if (stage < 4) return login(phone);
        String sign = api(token, "bank_sign_apply", "{\"exchange_id\":1,\"bank_code\":\"ICBC\",\"bank_account_no\":\"6222020200112233445\",\"phone\":\""
                + phone + "\",\"real_name\":\"李四\"}").getJSONObject("data").getString("bank_sign_id");
        api(token, "bank_sign", "{\"exchange_id\":1,\"bank_sign_id\":\"" + sign + "\",\"code\":\"" + server.lastCode(phone) + "\"}");
        api(token, "bank_sign_info", "{\"exchange_id\":1}");
        api(token, "bank_sign_info", "{\"exchange_id\":1}");
        login = login(phone);
        token = login.getString("token");
        api(token, "login_account", "{\"exchange_id\":1,\"trade_pwd\":\"x\"}");
        api(token, "transfer_in", "{\"exchange_id\":1,\"money_password\":\"135792\",\"amount\":50000}");
        api(token, "place_entrust_order", "{\"exchange_id\":1,\"ware_id\":\"AG\",\"buy_sale\":\"B\",\"trade_type\":0,\"num\":2}");
        return login;
    }

    /** The app's session as its login leaves it; a signed account is also trade-logged-in (the stand-in's session is). */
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

    public static MainActivity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Shows a main tab by its route ("user", "trade"), from the home tab so the page shows anew. */
    public static void showTab(String route) {
        AppRouter.navigate("index");
        idle(300);
        AppRouter.navigate(route);
        idle(500);
    }

    /** The next activity the given one started, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** One key over the stand-in's HTTP API (PROTOCOL.md); its result object (empty for others). */
    public static JSONObject api(String token, String key, String req) throws Exception {
        Object result = result(token, key, req);
        return result instanceof JSONObject ? (JSONObject) result : new JSONObject();
    }

    /** One key's result, or an AssertionError with its error. */
    public static Object result(String token, String key, String req) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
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
        return answer.get("result");
    }

    private static JSONObject login(String phone) throws Exception {
        api("", "send_secret_code", "{\"phone\":\"" + phone + "\",\"msgType\":1}");
        return api("", "user_code_login", "{\"phone\":\"" + phone + "\",\"secret_code\":\"" + server.lastCode(phone) + "\"}");
    }

    /** A valid resident id number, a different one for each n. */
    private static String idNo(int n) {
        String base = String.format("11010519800101%03d", n);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (base.charAt(i) - '0') * w[i];
        return base + "10X98765432".charAt(sum % 11);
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
