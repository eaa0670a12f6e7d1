package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

/**
 * The app's server stand-in, not the real backend. One loopback port serves, as the wire protocol
 * of the project says (PROTOCOL.md): {@code POST /api} with JSON bodies that batch several keys,
 * the WebSocket {@code /ws} (one-shot requests and push subscriptions), {@code /h5/*} pages,
 * {@code /img/*.png} placeholder images and the update check {@code /api/checkVersionNew.do}.
 * Everything is computed in memory from the requests: users and codes ({@link Accounts}), wares
 * with seeded moving prices and K-lines ({@link Market}), orders, positions, stop orders and
 * transfers ({@link Trading}) and the content of a small data file ({@link Content}).
 * <p>
 * Settings (system properties, or the Properties given to the constructor): stub.port (0 = a
 * free port), stub.seed (price model and codes), stub.tick (ms between price ticks, 0 = only
 * {@link #tick()}), stub.closed (true: the exchange has stopped business, orders get 902),
 * stub.captchaAfter (code sends per phone before a captcha is asked), stub.tradeSession (minutes
 * a trade login lasts unused), stub.versionCode / stub.versionName / stub.versionForced (the
 * version record of the update check).
 * <p>
 * An SMS code is "sent" by a log line {@code SMS <phone> code <code>} (bank signing:
 * {@code BANKSMS <phone> code <code>}), a captcha by {@code CAPTCHA <devid> text <text>}; read them
 * with {@link #log()} or {@link #lastCode(String)}.
 */
public class StubServer {

    interface Handler {
        Object handle(Ctx c, JSONObject req) throws ApiError;
    }

    /** Who asks: the user token of the request ("" when logged out) and the devid header. */
    static final class Ctx {
        final String token;
        final String devid;
        /** Set by a login; the HTTP answer carries it beside the keys as "token". */
        String newToken;
        /** A push computed in the background: it does not keep a trade login alive. */
        boolean push;

        Ctx(String token, String devid) {
            this.token = token == null ? "" : token;
            this.devid = devid == null ? "" : devid;
        }
    }

    /** A push subscription of one socket: the key, its request and what was pushed last. */
    static final class Sub {
        final String key;
        final JSONObject req;
        final String token;
        String last;
        Map<String, String> items = new HashMap<>();

        Sub(String key, JSONObject req, String token) {
            this.key = key;
            this.req = req;
            this.token = token;
        }
    }

    final Properties settings;
    final Random random;
    final Market market;
    final Accounts accounts;
    final Trading trading;
    final Content content;
    final Map<String, Handler> handlers = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final Set<Conn> conns = new CopyOnWriteArraySet<>();
    private Http http;
    private ScheduledExecutorService timer;
    private boolean echo;

    public StubServer() {
        this(System.getProperties());
    }

    public StubServer(Properties settings) {
        this.settings = settings;
        long seed = num("stub.seed", 7);
        random = new Random(seed + 1);
        JSONObject data;
        try (InputStream in = StubServer.class.getResourceAsStream("content.json")) {
            data = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        market = new Market(this, data.getJSONArray("wares"), seed, System.currentTimeMillis());
        accounts = new Accounts(this, data);
        trading = new Trading(this);
        content = new Content(this, data);
        market.register(handlers);
        accounts.register(handlers);
        trading.register(handlers);
        content.register(handlers);
        // The socket binds and unbinds its user with these (onFrame); over HTTP they do nothing.
        handlers.put("login_push", (c, req) -> null);
        handlers.put("logout_push", (c, req) -> null);
    }

    long num(String name, long dflt) {
        String v = settings.getProperty(name);
        return v == null || v.trim().isEmpty() ? dflt : Long.parseLong(v.trim());
    }

    boolean flag(String name) {
        return Boolean.parseBoolean(settings.getProperty(name, "false"));
    }

    public void start() throws IOException {
        http = new Http((int) num("stub.port", 0));
        // No read timeout, so an idle socket stays open.
        http.start(0, true);
        long tick = num("stub.tick", 1000);
        if (tick > 0) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "stub-tick");
                t.setDaemon(true);
                return t;
            });
            timer.scheduleAtFixedRate(this::tick, tick, tick, TimeUnit.MILLISECONDS);
        }
        log("START " + getBaseUrl());
    }

    public void stop() {
        if (timer != null) timer.shutdownNow();
        if (http != null) http.stop();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getListeningPort();
    }

    /** Every log line so far, SMS codes and captcha texts included. */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The last SMS or bank-signing code logged for this phone, or null. */
    public String lastCode(String phone) {
        List<String> lines = log();
        for (int i = lines.size() - 1; i >= 0; i--) {
            String[] w = lines.get(i).split(" ");
            if (w.length >= 4 && (w[0].equals("SMS") || w[0].equals("BANKSMS")) && w[1].equals(phone)) return w[3];
        }
        return null;
    }

    /** One step of the price model: prices move, orders and stop orders match, subscribers get pushes. */
    public void tick() {
        synchronized (this) {
            long now = System.currentTimeMillis();
            market.tick(now);
            trading.tick(now);
        }
        push();
    }

    void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        if (echo) System.out.println(line);
    }

    synchronized Object call(String key, JSONObject req, Ctx c) throws ApiError {
        Handler h = handlers.get(key);
        if (h == null) throw new ApiError(404, "未知的请求: " + key);
        try {
            return h.handle(c, req == null ? new JSONObject() : req);
        } catch (RuntimeException e) {
            log("ERROR " + key + " " + e);
            throw new ApiError(500, "服务器错误");
        }
    }

    /** The per-key answer of the protocol: {"result": ...} or {"error": ApiErrBody}. */
    JSONObject answer(String key, JSONObject req, Ctx c) {
        try {
            return J.o("result", call(key, req, c));
        } catch (ApiError e) {
            return J.o("error", e.body());
        }
    }

    static String json(Object o) {
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    String api(String body, String devid) {
        // Batched keys are answered in the order they were sent.
        JSONObject in = JSON.parseObject(body, Feature.OrderedField);
        Ctx c = new Ctx(J.str(in, "token"), devid);
        JSONObject data = in.getJSONObject("data"), out = new JSONObject(true);
        if (data != null) {
            for (String key : data.keySet()) out.put(key, answer(key, data.getJSONObject(key), c));
        }
        if (c.newToken != null) out.put("token", c.newToken);
        push();
        return json(out);
    }

    /** A socket frame: subscribe, unsubscribe, bind or unbind the user, or a one-shot request. */
    void onFrame(Conn conn, String text) {
        JSONObject in = JSON.parseObject(text, Feature.OrderedField);
        String token = J.str(in, "token");
        Boolean sub = in.getBoolean("sub");
        JSONObject data = in.getJSONObject("data");
        List<String> frames = new ArrayList<>();
        synchronized (this) {
            for (String key : data == null ? new ArrayList<String>() : data.keySet()) {
                JSONObject req = data.getJSONObject(key);
                String id = subId(key, req);
                if (Boolean.FALSE.equals(sub)) {
                    conn.subs.remove(id);
                    continue;
                }
                if (key.equals("login_push") || key.equals("logout_push")) {
                    conn.token = key.equals("login_push") ? token : "";
                    frames.add(json(J.o(key, J.o("result", null))));
                    continue;
                }
                Ctx c = new Ctx(token.isEmpty() ? conn.token : token, conn.devid);
                JSONObject ans = answer(key, req, c);
                if (Boolean.TRUE.equals(sub)) {
                    Sub s = new Sub(key, req == null ? new JSONObject() : req, token);
                    s.last = json(key.equals("k_line") ? current(s, conn) : ans);
                    if (key.equals("intraday_entrusts")) items(ans, s.items);
                    conn.subs.put(id, s);
                }
                frames.add(json(J.o(key, ans)));
            }
        }
        for (String f : frames) conn.sendText(f);
        push();
    }

    /** A stream is named by its key and what it is about, so sub:false may carry another timestamp. */
    private static String subId(String key, JSONObject req) {
        if (req == null) return key;
        return key + "|" + req.get("exchange_id") + "|" + req.get("ware_id") + "|" + req.get("type");
    }

    /** Entrust pushes carry only the entrusts that changed (the app merges them by entrust_id). */
    private static boolean items(JSONObject ans, Map<String, String> into) {
        JSONObject r = ans.getJSONObject("result");
        if (r == null) return false;
        into.clear();
        for (Object o : r.getJSONArray("data")) into.put(((JSONObject) o).getString("entrust_id"), json(o));
        return true;
    }

    /** The value of a stream now; after its first answer a K-line stream carries the two newest bars. */
    private JSONObject current(Sub s, Conn conn) {
        JSONObject req = s.req;
        if (s.key.equals("k_line")) {
            req = (JSONObject) s.req.clone();
            req.put("timestamp", 0);
            req.put("limit", 2);
        }
        Ctx c = new Ctx(s.token.isEmpty() ? conn.token : s.token, conn.devid);
        c.push = true;
        return answer(s.key, req, c);
    }

    /** Sends every subscriber the values that changed since its last frame. */
    void push() {
        List<Object[]> out = new ArrayList<>();
        synchronized (this) {
            for (Conn conn : conns) {
                for (Sub s : conn.subs.values()) {
                    JSONObject ans = current(s, conn);
                    Map<String, String> now = new LinkedHashMap<>();
                    if (s.key.equals("intraday_entrusts") && items(ans, now)) {
                        List<Object> changed = new ArrayList<>();
                        for (Map.Entry<String, String> e : now.entrySet()) {
                            if (!e.getValue().equals(s.items.get(e.getKey()))) changed.add(JSON.parse(e.getValue()));
                        }
                        s.items = now;
                        if (changed.isEmpty()) continue;
                        ans.getJSONObject("result").put("data", changed);
                    } else {
                        String text = json(ans);
                        if (text.equals(s.last)) continue;
                        s.last = text;
                    }
                    out.add(new Object[]{conn, json(J.o(s.key, ans))});
                }
            }
        }
        for (Object[] o : out) ((Conn) o[0]).sendText((String) o[1]);
    }

    final class Conn extends NanoWSD.WebSocket {
        final Map<String, Sub> subs = new LinkedHashMap<>();
        final String devid;
        String token = "";

        Conn(NanoHTTPD.IHTTPSession s) {
            super(s);
            devid = s.getHeaders().get("devid");
        }

        void sendText(String text) {
            try {
                send(text);
            } catch (IOException e) {
                conns.remove(this);
            }
        }

        @Override
        protected void onOpen() {
            conns.add(this);
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean remote) {
            conns.remove(this);
        }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame frame) {
            try {
                onFrame(this, frame.getTextPayload());
            } catch (RuntimeException e) {
                log("ERROR ws " + e);
            }
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame frame) {
        }

        @Override
        protected void onException(IOException e) {
            conns.remove(this);
        }
    }

    final class Http extends NanoWSD {
        Http(int port) {
            super("127.0.0.1", port);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession s) {
            return new Conn(s);
        }

        @Override
        protected Response serveHttp(IHTTPSession s) {
            String uri = s.getUri();
            try {
                if (uri.equals("/api") && s.getMethod() == Method.POST) {
                    String len = s.getHeaders().get("content-length");
                    byte[] body = new byte[len == null ? 0 : Integer.parseInt(len)];
                    new DataInputStream(s.getInputStream()).readFully(body);
                    return text("application/json; charset=utf-8", api(new String(body, StandardCharsets.UTF_8), s.getHeaders().get("devid")));
                }
                if (uri.equals("/api/checkVersionNew.do")) {
                    return text("application/json; charset=utf-8", json(content.checkVersion(s.getParms().get("versionCode"))));
                }
                if (uri.startsWith("/img/") && uri.endsWith(".png")) {
                    byte[] png = Images.placeholder(uri.substring(5, uri.length() - 4));
                    return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
                }
                if (uri.startsWith("/h5/")) {
                    return text("text/html; charset=utf-8", Images.page(uri.substring(4), s.getQueryParameterString()));
                }
            } catch (IOException | RuntimeException e) {
                log("ERROR http " + uri + " " + e);
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", String.valueOf(e));
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found: " + uri);
        }

        private Response text(String mime, String body) {
            return newFixedLengthResponse(Response.Status.OK, mime, body);
        }
    }

    /** Starts the stand-in; the port comes from the first argument or stub.port (0 = any free port). */
    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        p.putAll(System.getProperties());
        if (args.length > 0) p.setProperty("stub.port", args[0]);
        StubServer s = new StubServer(p);
        s.echo = true;
        s.start();
        System.out.println(s.getBaseUrl());
        Thread.currentThread().join();
    }
}
