package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.LongUnaryOperator;

/**
 * Wares and their prices. Each tick moves every price by a seeded log-normal step (the ware's
 * daily volatility over sqrt(1440), so one tick moves like one minute) and writes it into the
 * current one-minute bar. History is seeded too: one-minute bars from local midnight seven days
 * back, daily bars for 400 days before that, all ending at the ware's start price. Every other
 * period is built from these bars. Exchange 1 wares trade; exchange 2 wares are indices (综合).
 * Times are ms; a bar is [time, open, high, low, close, volume] (order of the chart's DataPoint:
 * a guess, KLineApi only says element 0 is the time).
 */
final class Market {
    static final class Ware {
        String id, name, label, color;
        int ex;
        boolean dflt, showVolume;
        double unit, margin, fee, step, sigma;
        double price, yclose, open, high, low, volume;
        long time;
        final int[] bidVol = new int[5], askVol = new int[5];
        final List<double[]> m1 = new ArrayList<>();
        final List<double[]> d1 = new ArrayList<>();

        double bid(int level) {
            return J.round(price - level * step, step);
        }

        double ask(int level) {
            return J.round(price + level * step, step);
        }

        double limitUp() {
            return J.round(yclose * 1.1, step);
        }

        double limitDown() {
            return J.round(yclose * 0.9, step);
        }
    }

    private final StubServer server;
    private final Random random;
    final Map<String, Ware> wares = new LinkedHashMap<>();
    private long day;

    Market(StubServer server, JSONArray data, long seed, long now) {
        this.server = server;
        Random history = new Random(seed);
        random = new Random(seed * 31 + 17);
        for (Object o : data) {
            JSONObject d = (JSONObject) o;
            Ware w = new Ware();
            w.id = d.getString("id");
            w.name = d.getString("name");
            w.label = d.getString("label");
            w.color = d.getString("color");
            w.ex = d.getIntValue("ex");
            w.dflt = d.getBooleanValue("dflt");
            w.showVolume = !d.getBooleanValue("novol");
            w.unit = d.getDoubleValue("unit");
            w.margin = d.getDoubleValue("margin");
            w.fee = d.getDoubleValue("fee");
            w.step = d.getDoubleValue("step");
            w.sigma = d.getDoubleValue("vol") / Math.sqrt(1440);
            w.price = d.getDoubleValue("price");
            w.time = now;
            seedHistory(w, history, now);
            depth(w);
            wares.put(w.id, w);
        }
        day = J.dayStart(now);
        for (Ware w : wares.values()) dayStats(w, now);
    }

    private void seedHistory(Ware w, Random r, long now) {
        long first = J.addDays(J.dayStart(now), -7), minute = now - now % J.MIN;
        int n = (int) ((minute - first) / J.MIN) + 1;
        double[] close = walk(w, r, w.price, n, w.sigma);
        for (int i = 0; i < n; i++) w.m1.add(bar(w, r, first + i * J.MIN, i == 0 ? close[0] : close[i - 1], close[i], w.sigma));
        double[] daily = walk(w, r, close[0], 401, w.sigma * Math.sqrt(1440));
        // daily[400] is the first minute's price, so the daily bars end where the minute bars begin.
        for (int i = 0; i < 400; i++) {
            w.d1.add(bar(w, r, J.addDays(first, i - 400), i == 0 ? daily[0] : daily[i - 1], daily[i], w.sigma * 20));
            w.d1.get(i)[5] *= 1000;
        }
        w.m1.get(0)[1] = daily[399];
    }

    /** A backward random walk of n values that ends at the given price. */
    private static double[] walk(Ware w, Random r, double end, int n, double sigma) {
        double[] p = new double[n];
        p[n - 1] = end;
        for (int i = n - 2; i >= 0; i--) p[i] = J.round(p[i + 1] / Math.exp(sigma * r.nextGaussian()), w.step);
        return p;
    }

    private static double[] bar(Ware w, Random r, long t, double open, double close, double sigma) {
        double hi = J.round(Math.max(open, close) * (1 + Math.abs(r.nextGaussian()) * sigma / 2), w.step);
        double lo = J.round(Math.min(open, close) * (1 - Math.abs(r.nextGaussian()) * sigma / 2), w.step);
        return new double[]{t, open, hi, lo, close, w.showVolume ? 10 + r.nextInt(300) : 0};
    }

    private void depth(Ware w) {
        for (int i = 0; i < 5; i++) {
            w.bidVol[i] = 1 + random.nextInt(200);
            w.askVol[i] = 1 + random.nextInt(200);
        }
    }

    /** Yesterday's close and today's open, high, low and volume from the minute bars. */
    private void dayStats(Ware w, long now) {
        long start = J.dayStart(now);
        w.yclose = 0;
        w.open = w.high = w.low = w.volume = 0;
        for (double[] b : w.m1) {
            if (b[0] < start) {
                w.yclose = b[4];
            } else {
                if (w.open == 0) {
                    w.open = b[1];
                    w.high = b[2];
                    w.low = b[3];
                }
                w.high = Math.max(w.high, b[2]);
                w.low = Math.min(w.low, b[3]);
                w.volume += b[5];
            }
        }
        if (w.yclose == 0) w.yclose = w.d1.get(w.d1.size() - 1)[4];
    }

    void tick(long now) {
        boolean newDay = J.dayStart(now) != day;
        day = J.dayStart(now);
        for (Ware w : wares.values()) {
            w.price = Math.max(w.step, J.round(w.price * Math.exp(w.sigma * random.nextGaussian()), w.step));
            w.time = now;
            depth(w);
            trade(w, now, w.showVolume ? 1 + random.nextInt(20) : 0);
            if (newDay) dayStats(w, now);
        }
    }

    /** Writes the current price and a volume into the bar of this minute. */
    void trade(Ware w, long now, double volume) {
        long minute = now - now % J.MIN;
        double[] last = w.m1.get(w.m1.size() - 1);
        if (last[0] < minute) {
            last = new double[]{minute, last[4], w.price, w.price, w.price, 0};
            w.m1.add(last);
        }
        last[2] = Math.max(last[2], w.price);
        last[3] = Math.min(last[3], w.price);
        last[4] = w.price;
        last[5] += volume;
        if (w.open == 0) w.open = w.price;
        w.high = Math.max(w.high, w.price);
        w.low = w.low == 0 ? w.price : Math.min(w.low, w.price);
        w.volume += volume;
    }

    Ware ware(JSONObject req) throws ApiError {
        Ware w = wares.get(J.str(req, "ware_id"));
        if (w == null) throw new ApiError(303, "商品不存在");
        return w;
    }

    boolean open() {
        return !server.flag("stub.closed");
    }

    /** The app's MarketDataApi.MarketDataBean. */
    JSONObject marketData(Ware w) {
        List<Double> bp = new ArrayList<>(), sp = new ArrayList<>();
        List<Integer> bv = new ArrayList<>(), sv = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            bp.add(w.bid(i + 1));
            sp.add(w.ask(i + 1));
            bv.add(w.bidVol[i]);
            sv.add(w.askVol[i]);
        }
        // net_change_percentage is in percent (1.23 = 1.23%): every screen shows it with "%" appended.
        return J.o("price", w.price, "timestamp", w.time, "market_state", open() ? 1 : 0,
                "net_change", J.r2(w.price - w.yclose), "net_change_percentage", Math.round((w.price - w.yclose) / w.yclose * 10000) / 100.0,
                "yesterday_close", w.yclose, "buy_price", bp, "buy_volume", bv, "sell_price", sp, "sell_volume", sv,
                "open", w.open, "high", w.high, "low", w.low, "deal_volume", w.volume,
                "limit_up", w.limitUp(), "limit_down", w.limitDown());
    }

    /** One row of a market list (MarketBean.DataBean, a superset of the Optional and Quotation rows). */
    JSONObject row(Ware w, int index) {
        return J.o("id", index, "ware_id", w.id, "name", w.name, "exchange_id", w.ex, "price", w.price,
                "net_change", J.r2(w.price - w.yclose), "net_change_percentage", Math.round((w.price - w.yclose) / w.yclose * 10000) / 100.0,
                "show_volume", w.showVolume, "status", open() ? "" : "休市", "label", w.label, "color", w.color);
    }

    private JSONArray rows(List<Ware> list) {
        JSONArray a = new JSONArray();
        for (Ware w : list) a.add(row(w, a.size() + 1));
        return a;
    }

    private List<Ware> select(boolean dflt, int ex) {
        List<Ware> list = new ArrayList<>();
        for (Ware w : wares.values()) {
            if (dflt ? w.dflt : w.ex == ex) list.add(w);
        }
        return list;
    }

    /** Bars of a period code as KLineConfig sends it, oldest first. */
    List<double[]> bars(Ware w, String type, long now) throws ApiError {
        long today = J.dayStart(now);
        switch (type) {
            case "time":
                return since(w.m1, today);
            case "week_time":
                return agg(since(w.m1, J.addDays(today, -4)), minutes(5));
            case "1min":
                return w.m1;
            case "5min":
                return agg(w.m1, minutes(5));
            case "15min":
                return agg(w.m1, minutes(15));
            case "30min":
                return agg(w.m1, minutes(30));
            case "1hour":
                return agg(w.m1, minutes(60));
            case "4hour":
                return agg(w.m1, minutes(240));
            case "1day":
                return daily(w);
            case "1week":
                return agg(daily(w), t -> {
                    Calendar c = J.cal(J.dayStart(t));
                    c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                    return c.getTimeInMillis();
                });
            case "1month":
                return agg(daily(w), t -> {
                    Calendar c = J.cal(J.dayStart(t));
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    return c.getTimeInMillis();
                });
            default:
                throw new ApiError(400, "不支持的K线类型: " + type);
        }
    }

    private static List<double[]> daily(Ware w) {
        List<double[]> all = new ArrayList<>(w.d1);
        all.addAll(agg(w.m1, J::dayStart));
        return all;
    }

    private static LongUnaryOperator minutes(int n) {
        return t -> J.dayStart(t) + (t - J.dayStart(t)) / (n * J.MIN) * (n * J.MIN);
    }

    private static List<double[]> since(List<double[]> bars, long from) {
        List<double[]> out = new ArrayList<>();
        for (double[] b : bars) {
            if (b[0] >= from) out.add(b);
        }
        return out;
    }

    private static List<double[]> agg(List<double[]> bars, LongUnaryOperator bucket) {
        List<double[]> out = new ArrayList<>();
        double[] cur = null;
        for (double[] b : bars) {
            long t = bucket.applyAsLong((long) b[0]);
            if (cur == null || cur[0] != t) {
                cur = Arrays.copyOf(b, 6);
                cur[0] = t;
                out.add(cur);
            } else {
                cur[2] = Math.max(cur[2], b[2]);
                cur[3] = Math.min(cur[3], b[3]);
                cur[4] = b[4];
                cur[5] += b[5];
            }
        }
        return out;
    }

    /**
     * KLineReq: timestamp <= 0 gives the newest bars; direction 1 the bars from timestamp on,
     * direction 0 those before it. limit 0 means all of "time"/"week_time" and 300 of the others.
     * The answer lists the newest bar first, as KLineData.toChartData expects.
     */
    JSONObject kLine(JSONObject req, long now) throws ApiError {
        Ware w = ware(req);
        String type = J.str(req, "type");
        List<double[]> bars = bars(w, type, now), pick = new ArrayList<>();
        long ts = req.getLongValue("timestamp");
        int limit = req.getIntValue("limit");
        if (limit <= 0) limit = type.endsWith("time") ? Integer.MAX_VALUE : 300;
        boolean forward = !req.containsKey("direction") || req.getIntValue("direction") == 1;
        for (double[] b : bars) {
            if (ts <= 0 || (forward ? b[0] >= ts : b[0] < ts)) pick.add(b);
        }
        if (ts > 0 && forward) {
            pick = pick.subList(0, Math.min(limit, pick.size()));
        } else {
            pick = pick.subList(Math.max(0, pick.size() - limit), pick.size());
        }
        JSONArray data = new JSONArray();
        for (double[] b : pick) data.add(Arrays.<Object>asList((long) b[0], b[1], b[2], b[3], b[4], b[5]));
        Collections.reverse(data);
        JSONObject r = J.data(data, w.ex);
        r.put("ware_id", w.id);
        r.put("type", type);
        return r;
    }

    void register(Map<String, StubServer.Handler> h) {
        h.put("ware_list", (c, req) -> {
            JSONArray a = new JSONArray();
            for (Ware w : select(false, 1)) a.add(J.o("ware_id", w.id, "ware_name", w.name));
            return a;
        });
        h.put("market_data", (c, req) -> {
            Ware w = ware(req);
            JSONObject r = J.data(marketData(w), w.ex);
            r.put("ware_id", w.id);
            return r;
        });
        h.put("market_meta_data", (c, req) -> {
            Ware w = ware(req);
            // One session a day, local midnight to midnight: the market never closes here.
            long start = J.dayStart(System.currentTimeMillis());
            JSONObject r = J.data(J.o("market_time", Arrays.asList(start, J.addDays(start, 1)), "ware_name", w.name), w.ex);
            r.put("ware_id", w.id);
            return r;
        });
        h.put("k_line", (c, req) -> kLine(req, System.currentTimeMillis()));
        // MarketBean types: 1 home and 2 watch list (the ids sent, or the default list when none
        // are), 3 the exchange's wares (南交所), 4 indices (综合).
        h.put("market_data_v2", (c, req) -> {
            int type = req.getIntValue("type");
            List<Ware> list;
            if (type == 3 || type == 4) {
                list = select(false, type == 3 ? 1 : 2);
            } else {
                list = new ArrayList<>();
                JSONArray ids = req.getJSONArray("wareIds");
                for (Object id : ids == null ? new JSONArray() : ids) {
                    if (wares.containsKey(String.valueOf(id))) list.add(wares.get(String.valueOf(id)));
                }
                if (ids == null || ids.isEmpty()) list = select(true, 0);
            }
            return J.o("type", type, "data", rows(list));
        });
        h.put("optional_market_data", (c, req) -> rows(select(true, 0)));
        h.put("index_market_data", (c, req) -> rows(select(false, 2)));
    }
}
