package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The content of the data file, paged and filtered per request: the start picture, the home
 * feed, news, the economic calendar, screen ads, share data, the exchange management pages and
 * the version record of the update check. Times in the file are minutes before the server's
 * start ("ago") or days from today ("day"), so the content always looks current. Images are the
 * server's own placeholders under /img, pages its H5 pages under /h5.
 */
final class Content {
    private static final int STRATEGY_PAGE = 5;
    private final StubServer server;
    private final JSONObject data;
    private final long started = System.currentTimeMillis();

    Content(StubServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    private String img(String name) {
        return server.getBaseUrl() + "/img/" + name + ".png";
    }

    private String h5(String path) {
        return server.getBaseUrl() + path;
    }

    private String ago(JSONObject o) {
        return J.date(started - o.getLongValue("ago") * J.MIN, "yyyy-MM-dd HH:mm:ss");
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : data.getJSONArray(name)) out.add((JSONObject) o);
        return out;
    }

    private JSONObject find(String list, long id) {
        for (JSONObject o : list(list)) if (o.getLongValue("id") == id) return o;
        return null;
    }

    /** ImportantNewsBean.ImportantNewsResp */
    private JSONObject news(JSONObject n) {
        return J.o("id", n.getIntValue("id"), "title", n.getString("title"), "publishTime", ago(n), "imageUrl", img(n.getString("image")),
                "locationLink", h5("/h5/news?id=" + n.getIntValue("id")));
    }

    private JSONArray page(List<JSONObject> all, int start, int size, java.util.function.Function<JSONObject, JSONObject> map) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, start); i < all.size() && out.size() < size; i++) out.add(map.apply(all.get(i)));
        return out;
    }

    /** The update check: the server's version record as util/update/bean/CheckResp. */
    JSONObject checkVersion(String versionCode) {
        String name = server.settings.getProperty("stub.versionName", "1.5.0");
        JSONObject app = J.o("versionName", name, "versionCode", server.num("stub.versionCode", 150),
                "desc", "<p>" + name + "版本更新：</p><p>1. 行情与交易体验优化</p>", "url", h5("/h5/download/app-" + name + ".apk"),
                "forced", server.num("stub.versionForced", 0), "apkSize", 8L << 20);
        server.log("UPDATE check from versionCode " + versionCode + ", record " + app.getIntValue("versionCode"));
        return J.o("app", app, "patch", null);
    }

    void register(Map<String, StubServer.Handler> h) {
        h.put("init_data", (c, req) -> {
            JSONObject p = data.getJSONObject("startPicture");
            return J.o("start_picture", J.o("id", p.getIntValue("id"), "imageUrl", img(p.getString("image")), "linktoUrl", p.getString("link")));
        });
        // Offset 0 gives the whole feed; a later offset gives the next page of strategies only.
        h.put("index_data", (c, req) -> {
            int start = req.getIntValue("startIndex");
            JSONObject r = J.o("strategys", page(list("strategies"), start, STRATEGY_PAGE, s -> J.o("id", s.getIntValue("id"),
                    "title", s.getString("title"), "name", s.getString("name"), "position", s.getString("position"), "body", s.getString("body"),
                    "publishTime", ago(s), "headImg", img("head_" + s.getIntValue("id")), "detailUrl", h5("/h5/strategy?id=" + s.getIntValue("id")),
                    "isShowBlur", false)));
            if (start > 0) return r;
            r.put("banners", page(list("banners"), 0, 10, b -> J.o("id", b.getIntValue("id"), "title", b.getString("title"),
                    "imageUrl", img(b.getString("image")), "linktoUrl", h5("/h5/banner?id=" + b.getIntValue("id")), "isNeedLogin", b.getBooleanValue("login"))));
            r.put("news", page(list("news"), 0, 3, this::news));
            r.put("tips", page(list("tips"), 0, 10, t -> J.o("tipsId", t.getIntValue("id"), "title", t.getString("title"),
                    "content", t.getString("content"), "linktoUrl", "/tip?id=" + t.getIntValue("id"))));
            r.put("profit", J.o("isShowProfitList", true, "profitlist", page(list("profitRank"), 0, 10, p -> J.o("id", p.getIntValue("id"),
                    "name", p.getString("name"), "profitAmount", p.getString("amount"), "profitRate", p.getString("rate")))));
            JSONObject a = data.getJSONObject("action");
            r.put("action", J.o("imgUrl", img(a.getString("image")), "linktoUrl", a.getString("link")));
            return r;
        });
        h.put("bafang_news", (c, req) -> page(list("news"), req.getIntValue("startIndex"),
                req.getIntValue("pageLength") > 0 ? req.getIntValue("pageLength") : 25, this::news));
        // The events of the selected day (any time of it), paged.
        h.put("economic_calendar", (c, req) -> {
            long selected = req.getLongValue("selectedDate") > 0 ? req.getLongValue("selectedDate") : System.currentTimeMillis();
            long today = J.dayStart(System.currentTimeMillis());
            List<JSONObject> day = new ArrayList<>();
            for (JSONObject e : list("calendar")) {
                if (J.addDays(today, e.getIntValue("day")) == J.dayStart(selected)) day.add(e);
            }
            day.sort((a, b) -> a.getString("time").compareTo(b.getString("time")));
            return page(day, req.getIntValue("startIndex"), req.getIntValue("pageLength") > 0 ? req.getIntValue("pageLength") : 25, e -> {
                long when = J.dayStart(selected) + Long.parseLong(e.getString("time").substring(0, 2)) * 60 * J.MIN
                        + Long.parseLong(e.getString("time").substring(3)) * J.MIN;
                JSONObject detail = J.o("id", e.getIntValue("id") * 10, "economicCalendarId", e.getIntValue("id"), "title", e.getString("title"),
                        "createdDate", started, "modifyDate", started, "dataImpact", e.getString("label"), "frequency", "每月",
                        "institution", e.getString("country") + "统计部门", "nextPublishTime", J.date(J.addDays(when, 30), "yyyy-MM-dd HH:mm"),
                        "explanation", e.getString("title") + "反映经济运行状况。", "reason", "影响市场对利率的预期。", "statisticalApproach", "按月统计");
                return J.o("id", e.getIntValue("id"), "title", e.getString("title"), "country", e.getString("country"),
                        "publishedDate", J.date(when, "yyyy-MM-dd"), "publishedTime", e.getString("time"), "importance", e.getString("importance"),
                        "previousValue", e.getString("previous"), "predictedValue", e.getString("predicted"),
                        "publishedValue", when <= System.currentTimeMillis() && !e.getString("published").isEmpty() ? e.getString("published") : "--",
                        "label", e.getString("label"), "economicCalendarContent", detail);
            });
        });
        // The ad shows again only after its frequency (ms; 0 = once) since the app last saw it.
        StubServer.Handler ad = (c, req) -> {
            JSONObject a = list("ads").get(0);
            long id = req.getLongValue("screenAdvertisingId"), seen = req.getLongValue("latestTime"), now = System.currentTimeMillis();
            long freq = a.getLongValue("frequency");
            if (id == a.getLongValue("id") && seen > 0 && (freq <= 0 || now - seen < freq)) {
                return J.o("screenAdvertisingId", id, "loginTime", seen, "displayFrequency", freq);
            }
            return J.o("screenAdvertisingId", a.getLongValue("id"), "imageUrl", img(a.getString("image")), "linktoUrl", a.getString("link"),
                    "loginTime", now, "displayFrequency", freq, "title", a.getString("title"));
        };
        h.put("screen_advertising", ad);
        h.put("screen_advertising_v2", ad);
        // PreShareBean types: 1 news, 2 strategy, 3 banner, 4 the app, 6 invite a friend, 7 a school page.
        h.put("share_data", (c, req) -> {
            long id = req.getLongValue("share_id");
            int type = req.getIntValue("type");
            JSONObject app = data.getJSONObject("share");
            String[] lists = {"", "news", "strategies", "banners"};
            String[] pages = {"", "/h5/news?id=", "/h5/strategy?id=", "/h5/banner?id="};
            if (type >= 1 && type <= 3) {
                JSONObject o = find(lists[type], id);
                if (o == null) throw new ApiError(140, "分享内容不存在");
                String body = o.containsKey("body") ? o.getString("body") : app.getString("body");
                return J.o("title", o.getString("title"), "body", body, "linkUrl", h5(pages[type] + id),
                        "imageUrl", img(o.containsKey("image") ? o.getString("image") : app.getString("image")));
            }
            String link = type == 4 ? "/h5/download" : type == 6 ? "/h5/invite" : type == 7 ? "/h5/school?id=" + id : null;
            if (link == null) throw new ApiError(140, "分享内容不存在");
            return J.o("title", app.getString("title"), "body", app.getString("body"), "linkUrl", h5(link), "imageUrl", img(app.getString("image")));
        });
        h.put("exchange_management", (c, req) -> {
            Accounts.TradeAcct a = server.accounts.user(c).acct;
            JSONArray out = new JSONArray();
            for (JSONObject e : list("exchanges")) {
                JSONArray buttons = new JSONArray();
                for (Object b : e.getJSONArray("h5")) {
                    buttons.add(J.o("title", ((JSONObject) b).getString("title"), "url", h5(((JSONObject) b).getString("url"))));
                }
                boolean signed = a != null && a.status >= 4;
                out.add(J.o("title", e.getString("title"), "exchange_id", e.getIntValue("id"), "introduction_url", h5(e.getString("intro")),
                        "icon", img("exchange_" + e.getIntValue("id")), "bank_card", signed ? a.bankName + " 尾号" + a.bankCard.substring(a.bankCard.length() - 4) : "",
                        "traderId", a == null ? "" : a.traderId, "h5_list", buttons));
            }
            return out;
        });
    }
}
