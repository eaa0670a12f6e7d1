package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StubServerTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        Properties p = new Properties();
        p.setProperty("stub.tick", "0");
        p.setProperty("stub.seed", "11");
        server = new StubServer(p);
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** One key over HTTP; returns {"result": ...} or {"error": ...}. */
    private JSONObject post(String token, String key, Object req) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("devid", "test-device");
        try (OutputStream out = c.getOutputStream()) {
            out.write(JSON.toJSONString(J.o("token", token, "data", J.o(key, req))).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) body.write(b);
        }
        return JSON.parseObject(body.toString("UTF-8")).getJSONObject(key);
    }

    private JSONObject ok(String token, String key, Object req) throws Exception {
        JSONObject a = post(token, key, req);
        assertTrue(key + " " + a, a.containsKey("result"));
        return a.getJSONObject("result");
    }

    private int error(JSONObject answer) {
        return answer.getJSONObject("error").getIntValue("code");
    }

    private String login(String phone) throws Exception {
        ok("", "send_secret_code", J.o("phone", phone, "country_code", "86", "msgType", 200));
        return ok("", "user_code_login", J.o("phone", phone, "secret_code", server.lastCode(phone))).getString("token");
    }

    @Test
    public void codesCaptchaAndPasswords() throws Exception {
        String phone = "13900000001";
        ok("", "send_secret_code", J.o("phone", phone, "msgType", 200));
        assertEquals(130, error(post("", "user_code_login", J.o("phone", phone, "secret_code", "x"))));
        ok("", "send_secret_code", J.o("phone", phone, "msgType", 200));
        assertEquals(127, error(post("", "send_secret_code", J.o("phone", phone, "msgType", 200))));
        assertNotNull(ok("", "get_captcha", J.o()).getString("captcha"));
        assertEquals(128, error(post("", "send_secret_code", J.o("phone", phone, "msgType", 200, "captcha", "abcd"))));
        ok("", "get_captcha", J.o());
        String captcha = server.log().get(server.log().size() - 1).split(" ")[3];
        ok("", "send_secret_code", J.o("phone", phone, "msgType", 200, "captcha", captcha));
        JSONObject login = ok("", "user_code_login", J.o("phone", phone, "secret_code", server.lastCode(phone)));
        String token = login.getString("token");
        assertEquals(phone, login.getString("phone"));
        assertEquals(104, error(post("", "set_bafang_pass", J.o("password", "abc123"))));
        ok(token, "set_bafang_pass", J.o("password", "abc123"));
        assertEquals(133, error(post(token, "modify_bafang_pass", J.o("passwordNew", "xyz789", "password", "wrong1"))));
        ok(token, "modify_bafang_pass", J.o("passwordNew", "xyz789", "password", "abc123"));
        assertEquals(131, error(post("", "user_pass_login", J.o("phone", phone, "password", "abc123"))));
        assertNotNull(ok("", "user_pass_login", J.o("phone", phone, "password", "xyz789")).getString("token"));
    }

    /** Opens and signs an account, logs in to trade and transfers 100000 in. */
    private String trader() throws Exception {
        String phone = "13900000002", token = login(phone);
        assertEquals(171, error(post(token, "make_base_info", J.o("idno", "123", "name", "张三"))));
        ok(token, "make_base_info", J.o("idno", "11010519900307123X", "name", "张三"));
        assertEquals(183, error(post(token, "create_account", J.o("trade_pwd", "abc1234", "money_pwd", "12"))));
        assertNotNull(ok(token, "create_account", J.o("trade_pwd", "abc1234", "money_pwd", "135790")).getJSONObject("data").getString("trader_id"));
        String sign = ok(token, "bank_sign_apply", J.o("real_name", "张三", "bank_code", "ICBC", "bank_account_no", "6222020200112233445", "phone", phone))
                .getJSONObject("data").getString("bank_sign_id");
        ok(token, "bank_sign", J.o("bank_sign_id", sign, "code", server.lastCode(phone)));
        assertEquals(2, ok(token, "bank_sign_info", J.o()).getJSONObject("data").getIntValue("sign_status"));
        assertEquals(3, ok(token, "bank_sign_info", J.o()).getJSONObject("data").getIntValue("sign_status"));
        assertEquals(901, error(post(token, "query_position_info", J.o("exchange_id", 1))));
        ok(token, "login_account", J.o("exchange_id", 1, "trade_pwd", "cipher-1"));
        assertEquals(188, error(post(token, "login_account", J.o("exchange_id", 1, "trade_pwd", ""))));
        assertEquals(403, error(post(token, "transfer_in", J.o("exchange_id", 1, "money_password", "000000", "amount", 5000))));
        ok(token, "transfer_in", J.o("exchange_id", 1, "money_password", "135790", "amount", 50000));
        ok(token, "transfer_in", J.o("exchange_id", 1, "money_password", "135790", "amount", 50000));
        return token;
    }

    private JSONObject position(String token) throws Exception {
        return ok(token, "query_position_info", J.o("exchange_id", 1)).getJSONObject("data");
    }

    @Test
    public void ordersPositionsAndStops() throws Exception {
        String token = trader();
        assertEquals(100000, position(token).getDoubleValue("available_funds"), 0.001);
        int max = ok(token, "order_pre_query", J.o("exchange_id", 1, "ware_id", "AG", "buy_or_sale", "B")).getJSONObject("data").getIntValue("max_num");
        JSONObject tooMuch = post(token, "place_entrust_order", J.o("exchange_id", 1, "ware_id", "AG", "buy_sale", "B", "trade_type", 0, "num", max + 1));
        assertEquals(301, error(tooMuch));
        assertEquals("trade/transfer", tooMuch.getJSONObject("error").getString("url"));

        // A market buy deals at once and opens a long position.
        ok(token, "place_entrust_order", J.o("exchange_id", 1, "ware_id", "AG", "buy_sale", "B", "trade_type", 0, "num", 2));
        JSONObject pos = position(token).getJSONArray("swares").getJSONObject(0);
        assertEquals(2, pos.getIntValue("sware_number"));
        assertEquals("买入", pos.getString("trade_direction"));

        // A limit buy below the market waits, then deals when the price comes down to it.
        double ask = ok(token, "market_data", J.o("exchange_id", 1, "ware_id", "AG")).getJSONObject("data").getJSONArray("sell_price").getDoubleValue(0);
        ok(token, "place_entrust_order", J.o("exchange_id", 1, "ware_id", "AG", "buy_sale", "B", "trade_type", 1, "price", ask - 6, "num", 1));
        JSONObject limit = ok(token, "intraday_entrusts", J.o("exchange_id", 1, "ware_id", "AG", "before_id", "0")).getJSONArray("data").getJSONObject(0);
        assertEquals(1, limit.getIntValue("entrust_status"));
        for (int i = 0; i < 3000 && limit.getIntValue("entrust_status") == 1; i++) {
            server.tick();
            limit = ok(token, "intraday_entrusts", J.o("exchange_id", 1, "ware_id", "AG", "before_id", "0")).getJSONArray("data").getJSONObject(0);
        }
        assertEquals(3, limit.getIntValue("entrust_status"));
        assertTrue(limit.getDoubleValue("deal_avg_price") <= ask - 6);
        assertEquals(3, position(token).getJSONArray("swares").getJSONObject(0).getIntValue("sware_number"));

        // A stop order inside the bounds closes the position when the price crosses it.
        JSONObject q = ok(token, "place_stop_order_query", J.o("exchange_id", 1, "ware_id", "AG")).getJSONObject("data");
        assertEquals(306, error(post(token, "place_stop_order", J.o("exchange_id", 1, "ware_id", "AG", "num", 3, "up_price", q.getDoubleValue("profit_lower_bound") - 2))));
        ok(token, "place_stop_order", J.o("exchange_id", 1, "ware_id", "AG", "num", 3,
                "up_price", q.getDoubleValue("profit_lower_bound") + 4, "down_price", q.getDoubleValue("loss_upper_bound") - 4));
        assertEquals(1, position(token).getIntValue("stop_order_count"));
        for (int i = 0; i < 3000 && !position(token).getJSONArray("swares").isEmpty(); i++) server.tick();
        assertTrue(position(token).getJSONArray("swares").isEmpty());
        JSONObject fired = ok(token, "query_stop_order", J.o("exchange_id", 1, "query_type", "HIS")).getJSONArray("data").getJSONObject(0);
        assertEquals("Y", fired.getString("status"));
        assertEquals(3, ok(token, "deal_order", J.o("exchange_id", 1, "limit", 25)).getJSONArray("data").size());
        JSONObject menu = post(token, "message_notify", J.o("init_time", 0)).getJSONArray("result").getJSONObject(0);
        assertEquals("交易提醒", menu.getString("title"));
    }

    @Test
    public void socketPushesChanges() throws Exception {
        String token = trader();
        LinkedBlockingQueue<JSONObject> frames = new LinkedBlockingQueue<>();
        WebSocketClient ws = new WebSocketClient(new URI(server.getBaseUrl().replace("http", "ws") + "/ws")) {
            @Override public void onOpen(ServerHandshake h) { }
            @Override public void onMessage(String m) { frames.add(JSON.parseObject(m)); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception e) { }
        };
        assertTrue(ws.connectBlocking(5, TimeUnit.SECONDS));
        ws.send(JSON.toJSONString(J.o("token", token, "data", J.o("login_push", J.o()))));
        assertTrue(frames.poll(5, TimeUnit.SECONDS).containsKey("login_push"));
        ws.send(JSON.toJSONString(J.o("token", token, "sub", true, "data", J.o("market_data", J.o("exchange_id", 1, "ware_id", "PT")))));
        ws.send(JSON.toJSONString(J.o("token", token, "sub", true, "data", J.o("intraday_entrusts", J.o("exchange_id", 1, "ware_id", "PT")))));
        assertTrue(frames.poll(5, TimeUnit.SECONDS).containsKey("market_data"));
        assertTrue(frames.poll(5, TimeUnit.SECONDS).getJSONObject("intraday_entrusts").getJSONObject("result").getJSONArray("data").isEmpty());
        ok(token, "place_entrust_order", J.o("exchange_id", 1, "ware_id", "PT", "buy_sale", "S", "trade_type", 0, "num", 1));
        JSONObject pushed = frames.poll(5, TimeUnit.SECONDS);
        while (!pushed.containsKey("intraday_entrusts")) pushed = frames.poll(5, TimeUnit.SECONDS);
        assertEquals(1, pushed.getJSONObject("intraday_entrusts").getJSONObject("result").getJSONArray("data").size());
        ws.send(JSON.toJSONString(J.o("token", token, "sub", false, "data", J.o("intraday_entrusts", J.o("exchange_id", 1, "ware_id", "PT")))));
        frames.clear();
        server.tick();
        JSONObject tick = frames.poll(5, TimeUnit.SECONDS);
        assertEquals("PT", tick.getJSONObject("market_data").getJSONObject("result").getString("ware_id"));
        assertEquals(null, frames.poll(300, TimeUnit.MILLISECONDS));
        ws.closeBlocking();
    }
}
