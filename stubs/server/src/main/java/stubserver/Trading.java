/*
 * Keeps each trading account's books in memory and serves the trading requests that register()
 * adds to the server's handler map; each handler finds the caller's Book through the accounts
 * service. place() validates an order, freezes margin plus fee for an opening order or checks the
 * closable count for a closing one, then calls match(); when the price allows, fill() deals the
 * whole order at once and updates the position, the balance and the market's volume, then sends a
 * message. Waiting orders only move when tick() runs: it charges past days' fees through settle(),
 * retries waiting orders, fires stop orders through trigger(), and warns when the risk ratio
 * reaches 0.8 after being below it. Balance is the only stored money figure; margin, frozen,
 * floating and available amounts are recomputed from positions and entrusts on each call that
 * reads them.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The exchange books: balance, entrusts, deals, positions, stop orders, transfers and fees of
 * each signed account. Both sides open positions (B long, S short); close_position and stop
 * orders close them. A market order deals at once at the best opposite price (buy at sell 1, sell
 * at buy 1); a limit order waits until that price reaches its limit. Margin and fee are the
 * ware's rates of price x num x unit. Entrust states are the ones the app's adapters read
 * (1 waiting, 2 partly dealt, 3 dealt, 4 revoked; TradeBean's comment lists other numbers).
 * Money values are yuan, times ms.
 */
final class Trading {
    static final class Book {
        final Accounts.User user;
        final Accounts.TradeAcct acct;
        double balance;
        boolean risky;
        long settled = J.dayStart(System.currentTimeMillis());
        final List<Entrust> entrusts = new ArrayList<>();
        final Map<String, Position> positions = new LinkedHashMap<>();
        final List<Stop> stops = new ArrayList<>();
        final List<Transfer> transfers = new ArrayList<>();
        final List<Fee> fees = new ArrayList<>();

        Book(Accounts.User user, Accounts.TradeAcct acct) {
            this.user = user;
            this.acct = acct;
        }
    }

    static final class Entrust {
        long id, time, dealTime;
        String ware, side;
        boolean open;
        int type, num, dealNum, status = 1;
        double price, dealPrice, frozen, fee, pnl;
    }

    static final class Position {
        String ware, side;
        int num;
        double avg;
    }

    static final class Stop {
        long id, created, exec, cancel;
        String ware, side, status = "N";
        double up, down;
        int num;
        Entrust entrust;
    }

    static final class Transfer {
        long id, time;
        boolean in;
        double amount;
    }

    static final class Fee {
        String id, ware, side;
        long day;
        double amount, fee;
    }

    private static final double FEE_RATE_PER_DAY = 0.0002;
    private final StubServer server;
    private long seq = 1000;

    Trading(StubServer server) {
        this.server = server;
    }

    private Market.Ware ware(String id) {
        return server.market.wares.get(id);
    }

    private static String other(String side) {
        return side.equals("B") ? "S" : "B";
    }

    private static int dir(String side) {
        return side.equals("B") ? 1 : -1;
    }

    /** 0/1 as TradeBean's comment, B/S as the app sends. */
    private static String side(String s) throws ApiError {
        if (s.equals("B") || s.equals("0")) return "B";
        if (s.equals("S") || s.equals("1")) return "S";
        throw new ApiError(300, "买卖方向错误");
    }

    // ---- account values ----

    double margin(Book b) {
        double m = 0;
        for (Position p : b.positions.values()) m += p.avg * p.num * ware(p.ware).unit * ware(p.ware).margin;
        return J.r2(m);
    }

    double frozen(Book b) {
        double f = 0;
        for (Entrust e : b.entrusts) if (e.status == 1) f += e.frozen;
        return J.r2(f);
    }

    double floating(Book b) {
        double f = 0;
        for (Position p : b.positions.values()) f += flat(p);
        return J.r2(f);
    }

    private double flat(Position p) {
        Market.Ware w = ware(p.ware);
        return J.r2((w.price - p.avg) * p.num * w.unit * dir(p.side));
    }

    double available(Book b) {
        return J.r2(b.balance + floating(b) - margin(b) - frozen(b));
    }

    /** Today's realized profit and loss less fees, the part of the balance not yet settled. */
    private double today(Book b) {
        double v = 0;
        long day = J.dayStart(System.currentTimeMillis());
        for (Entrust e : b.entrusts) if (e.status == 3 && e.dealTime >= day) v += e.pnl - e.fee;
        return J.r2(v);
    }

    private double outAble(Book b) {
        return J.r2(Math.max(0, Math.min(available(b), b.balance - margin(b) - frozen(b)) - Math.max(0, today(b))));
    }

    private int pendingClose(Book b, String ware, String posSide) {
        int n = 0;
        for (Entrust e : b.entrusts) if (e.status == 1 && !e.open && e.ware.equals(ware) && e.side.equals(other(posSide))) n += e.num;
        return n;
    }

    /** The position of a ware that a query names by ware only: the long one first. */
    private Position position(Book b, String ware) throws ApiError {
        Position p = b.positions.get(ware + "B");
        if (p == null) p = b.positions.get(ware + "S");
        if (p == null) throw new ApiError(304, "没有该商品的持仓");
        return p;
    }

    // ---- orders ----

    Entrust place(Book b, Market.Ware w, String side, boolean open, int type, double price, int num) throws ApiError {
        if (!server.market.open()) throw new ApiError(902, 2, "交易所暂停业务，请稍后再试", "");
        if (w.ex != 1) throw new ApiError(303, "该商品不可交易");
        if (num <= 0) throw new ApiError(300, "请输入正确的委托数量");
        if (type == 1 && (price < w.limitDown() || price > w.limitUp())) {
            throw new ApiError(302, "委托价格须在" + J.m2(w.limitDown()) + "~" + J.m2(w.limitUp()) + "之间");
        }
        Entrust e = new Entrust();
        e.id = ++seq;
        e.time = System.currentTimeMillis();
        e.ware = w.id;
        e.side = side;
        e.open = open;
        e.type = type;
        e.num = num;
        e.price = type == 1 ? J.round(price, w.step) : 0;
        double px = type == 1 ? e.price : side.equals("B") ? w.ask(1) : w.bid(1);
        if (open) {
            e.frozen = J.r2(px * num * w.unit * (w.margin + w.fee));
            if (e.frozen > available(b)) throw new ApiError(301, 3, "可用资金不足，请先入金", "trade/transfer");
        } else {
            Position p = b.positions.get(w.id + other(side));
            if (p == null || num > p.num - pendingClose(b, w.id, p.side)) throw new ApiError(304, "可平仓数量不足");
        }
        b.entrusts.add(e);
        match(b, e);
        return e;
    }

    private void match(Book b, Entrust e) {
        Market.Ware w = ware(e.ware);
        if (e.side.equals("B") && (e.type == 0 || w.ask(1) <= e.price)) fill(b, e, w, w.ask(1));
        else if (e.side.equals("S") && (e.type == 0 || w.bid(1) >= e.price)) fill(b, e, w, w.bid(1));
    }

    private void fill(Book b, Entrust e, Market.Ware w, double px) {
        long now = System.currentTimeMillis();
        e.status = 3;
        e.dealNum = e.num;
        e.dealPrice = px;
        e.dealTime = now;
        e.frozen = 0;
        e.fee = J.r2(px * e.num * w.unit * w.fee);
        String posSide = e.open ? e.side : other(e.side);
        Position p = b.positions.get(e.ware + posSide);
        if (e.open) {
            if (p == null) {
                p = new Position();
                p.ware = e.ware;
                p.side = posSide;
                b.positions.put(e.ware + posSide, p);
            }
            p.avg = J.r2((p.avg * p.num + px * e.num) / (p.num + e.num));
            p.num += e.num;
        } else {
            e.pnl = J.r2((px - p.avg) * e.num * w.unit * dir(posSide));
            p.num -= e.num;
            if (p.num == 0) {
                b.positions.remove(e.ware + posSide);
                for (Stop s : b.stops) {
                    if (s.status.equals("N") && s.ware.equals(e.ware) && s.side.equals(posSide)) {
                        s.status = "IV";
                        s.exec = now;
                    }
                }
            }
        }
        b.balance = J.r2(b.balance + e.pnl - e.fee);
        server.market.trade(w, now, e.num);
        server.accounts.message(b.user, 1, "成交提醒", "您的" + typeDesc(e) + "委托已成交：" + w.name + " " + e.num + "手，成交价" + J.m2(px)
                + (e.open ? "" : "，盈亏" + J.m2(e.pnl)));
    }

    private static String typeDesc(Entrust e) {
        return e.open ? (e.side.equals("B") ? "买入" : "卖出") : (e.side.equals("B") ? "买入平仓" : "卖出平仓");
    }

    /** Matches waiting orders, fires stop orders, settles past days' fees, warns of risk. */
    void tick(long now) {
        for (Accounts.User u : server.accounts.users()) {
            Book b = u.acct == null ? null : u.acct.book;
            if (b == null) continue;
            settle(b, now);
            for (Entrust e : new ArrayList<>(b.entrusts)) if (e.status == 1) match(b, e);
            for (Stop s : new ArrayList<>(b.stops)) if (s.status.equals("N")) trigger(b, s, now);
            double risk = risk(b);
            if (risk >= 0.8 && !b.risky) {
                server.accounts.message(u, 2, "风险提醒", "您的账户风险率已达" + J.m2(risk * 100) + "%，请及时入金或减仓");
            }
            b.risky = risk >= 0.8;
        }
    }

    /** Position margin over net value: 0.8 warns, 0.9 is dangerous (PositionHeaderView). */
    private double risk(Book b) {
        double net = b.balance + floating(b), m = margin(b);
        return m <= 0 ? 0 : net <= 0 ? 1 : Math.round(m / net * 10000) / 10000.0;
    }

    /** A long closes at take-profit when the price reaches up, at stop-loss when it falls to down; a short the other way. */
    private void trigger(Book b, Stop s, long now) {
        Market.Ware w = ware(s.ware);
        int d = dir(s.side);
        boolean hit = (s.up > 0 && (w.price - s.up) * d >= 0) || (s.down > 0 && (w.price - s.down) * d <= 0);
        if (!hit) return;
        Position p = b.positions.get(s.ware + s.side);
        int n = p == null ? 0 : Math.min(s.num, p.num - pendingClose(b, s.ware, s.side));
        s.exec = now;
        if (n <= 0 || !server.market.open()) {
            s.status = "IV";
            return;
        }
        try {
            s.entrust = place(b, w, other(s.side), false, 0, 0, n);
            s.status = "Y";
            server.accounts.message(b.user, 1, "止盈止损提醒", w.name + (w.price * d >= s.up * d && s.up > 0 ? "触发止盈" : "触发止损")
                    + "，已平仓" + n + "手");
        } catch (ApiError e) {
            s.status = "IV";
        }
    }

    /** Financing fees (long positions) and goods fees (short ones) of each held day, charged when the day is over. */
    private void settle(Book b, long now) {
        while (b.settled < J.dayStart(now)) {
            for (Fee f : dayFees(b, b.settled, "F" + (++seq) + "-")) {
                b.fees.add(f);
                b.balance = J.r2(b.balance - f.fee);
            }
            b.settled = J.addDays(b.settled, 1);
        }
    }

    private List<Fee> dayFees(Book b, long day, String idPrefix) {
        List<Fee> out = new ArrayList<>();
        for (Position p : b.positions.values()) {
            Market.Ware w = ware(p.ware);
            Fee f = new Fee();
            f.id = idPrefix + p.ware + p.side;
            f.ware = p.ware;
            f.side = p.side;
            f.day = day;
            f.amount = p.side.equals("B") ? J.r2(p.avg * p.num * w.unit * (1 - w.margin)) : p.num * w.unit;
            f.fee = J.r2(p.avg * p.num * w.unit * FEE_RATE_PER_DAY);
            out.add(f);
        }
        return out;
    }

    /** Settled fees and today's accruing ones of one side in [start, end] (0 = the last 14 days), newest first. */
    private JSONObject fees(Book b, JSONObject req, String side) {
        long now = System.currentTimeMillis(), end = req.getLongValue("end_date"), start = req.getLongValue("start_date");
        if (end <= 0) end = now;
        if (start <= 0) start = J.addDays(J.dayStart(end), -13);
        List<Fee> all = new ArrayList<>(b.fees);
        all.addAll(dayFees(b, J.dayStart(now), "P" + J.date(now, "yyyyMMdd") + "-"));
        List<Fee> in = new ArrayList<>();
        double sum = 0;
        for (Fee f : all) {
            if (f.side.equals(side) && f.day >= J.dayStart(start) && f.day <= end) {
                in.add(f);
                sum += f.fee;
            }
        }
        Collections.reverse(in);
        String min = J.str(req, "min_id");
        int from = 0, rn = req.getIntValue("rn") > 0 ? req.getIntValue("rn") : 25;
        for (int i = 0; i < in.size(); i++) if (in.get(i).id.equals(min)) from = i + 1;
        JSONArray list = new JSONArray();
        for (Fee f : in.subList(from, Math.min(in.size(), from + rn))) {
            Market.Ware w = ware(f.ware);
            list.add(side.equals("B")
                    ? J.o("financing_fee_id", f.id, "financing_amount", f.amount, "financing_fee", f.fee, "settle_date", f.day)
                    : J.o("fin_goods_fee_id", f.id, "fin_goods_amount", (int) f.amount, "fin_goods_fee", f.fee, "settle_date", f.day, "ware_name", w.name));
        }
        return J.data(J.o("sum_amount", J.r2(sum), "sys_end_date", end, "sys_time", now, "sys_start_date", start,
                "count", in.size(), "fee_list", list), 1);
    }

    // ---- JSON ----

    /** One entrust in the union of EntrustOrderBean, DealOrder and ProfitStopDetail. */
    private JSONObject entrust(Book b, Entrust e) {
        Market.Ware w = ware(e.ware);
        String[] states = {"", "待成交", "部分成交", "已成交", "已撤单"};
        double bail = e.status == 1 ? e.frozen : e.open && e.dealNum > 0 ? e.dealPrice * e.dealNum * w.unit * w.margin : 0;
        return J.o("entrust_id", String.valueOf(e.id), "order_no", "N" + e.id, "trader_id", b.acct.traderId, "exchange_id", 1,
                "ware_id", w.id, "ware_name", w.name, "num", e.num, "price", e.type == 0 ? "市价" : J.m2(e.price), "buy_sale", e.side,
                "deal_avg_price", e.dealNum > 0 ? J.m2(e.dealPrice) : "--", "tmp_money", J.m2(e.fee), "bail_money", J.m2(bail),
                "entrust_type", e.type, "status_desc", states[e.status], "type_desc", typeDesc(e), "entrust_status", e.status,
                "deal_time", e.dealTime, "entrust_time", e.time, "deal_num", e.dealNum, "deal_flat", e.pnl);
    }

    private JSONObject stop(Stop s) {
        String desc = s.status.equals("N") ? "未触发" : s.status.equals("Y") ? "已触发" : s.status.equals("C") ? "已撤销" : "已失效";
        return J.o("stop_id", String.valueOf(s.id), "serial_no", String.valueOf(s.id), "sware_id", s.ware, "sware_name", ware(s.ware).name,
                "up_price", s.up, "down_price", s.down, "num", s.num, "status", s.status, "status_desc", desc,
                "created_date", s.created, "exec_time", s.exec, "cancel_time", s.cancel,
                "entrust_order_no", s.entrust == null ? "" : "N" + s.entrust.id, "fdate", J.date(s.created, "yyyyMMdd"));
    }

    private JSONObject positionResp(Book b) {
        JSONArray swares = new JSONArray();
        for (Position p : b.positions.values()) {
            Market.Ware w = ware(p.ware);
            double m = p.avg * p.num * w.unit * w.margin;
            // trade_direction is compared with the app's R.string.buy, taken to be "买入".
            swares.add(J.o("trade_direction", p.side.equals("B") ? "买入" : "卖出", "sware_flat", flat(p), "present_price", w.price,
                    "sware_number", p.num, "sware_avg_price", p.avg, "sware_flat_ratio", Math.round(flat(p) / m * 10000) / 10000.0,
                    "guaranteed_price", J.r2(m), "sware_name", w.name, "sware_id", w.id));
        }
        int stops = 0;
        for (Stop s : b.stops) if (s.status.equals("N")) stops++;
        double risk = risk(b);
        JSONObject data = J.o("risk_ratio", risk, "total_flat", J.r2(today(b) + floating(b)), "position_date", J.date(System.currentTimeMillis(), "yyyy-MM-dd"),
                "swares", swares, "asset_net_value", J.r2(b.balance + floating(b)), "consult_flat", floating(b),
                "transferable_funds", (int) outAble(b), "available_funds", available(b), "is_risk", risk >= 0.9, "stop_order_count", stops);
        return J.o("exchange_id", 1, "data", data);
    }

    private JSONObject transfer(Transfer t) {
        return J.o("rid", "R" + t.id, "state", "成功", "timestamp", t.time, "amount", t.amount, "type", t.in ? "转入" : "转出");
    }

    /** Transfers before the timestamp (0 = now), newest first. */
    private JSONArray transfers(Book b, JSONObject req) {
        long before = req.getLongValue("timestamp") > 0 ? req.getLongValue("timestamp") : Long.MAX_VALUE;
        int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : 25;
        JSONArray out = new JSONArray();
        for (int i = b.transfers.size() - 1; i >= 0 && out.size() < limit; i--) {
            if (b.transfers.get(i).time < before) out.add(transfer(b.transfers.get(i)));
        }
        return out;
    }

    private double transferredInToday(Book b) {
        double v = 0;
        for (Transfer t : b.transfers) if (t.in && t.time >= J.dayStart(System.currentTimeMillis())) v += t.amount;
        return v;
    }

    private JSONObject transferData(Book b) {
        JSONObject bank = server.accounts.bankOf(b.acct);
        String card = b.acct.bankCard;
        boolean initial = true;
        for (Transfer t : b.transfers) if (t.in) initial = false;
        return J.o("phone", b.acct.bankPhone, "limit_per_tx", bank.getIntValue("tx"), "transfer_out_able", outAble(b),
                "limit_per_day", (int) Math.max(0, bank.getIntValue("day") - transferredInToday(b)),
                "bank_account_no", "**** **** **** " + card.substring(card.length() - 4), "minimum", initial ? 1000.0 : 100.0,
                "initial", initial, "bank_icon", server.getBaseUrl() + "/img/bank_" + b.acct.bankCode + ".png",
                "bank_name", b.acct.bankName, "transfer_out_unable", J.r2(Math.max(0, available(b)) - outAble(b)), "bank_code", b.acct.bankCode);
    }

    private Transfer move(Book b, JSONObject req, boolean in) throws ApiError {
        if (!J.str(req, "money_password").equals(b.acct.moneyPwd)) throw new ApiError(403, "资金密码错误");
        double amount = J.r2(req.getDoubleValue("amount"));
        JSONObject data = transferData(b);
        if (amount <= 0) throw new ApiError(405, "请输入正确的金额");
        if (in && amount < data.getDoubleValue("minimum")) throw new ApiError(405, "转入金额不能低于" + (int) data.getDoubleValue("minimum") + "元");
        if (amount > data.getIntValue("limit_per_tx")) throw new ApiError(406, "超过银行单笔限额");
        if (in && amount > data.getIntValue("limit_per_day")) throw new ApiError(407, "超过银行单日限额");
        if (!in && amount > outAble(b)) throw new ApiError(408, "可转出资金不足");
        Transfer t = new Transfer();
        t.id = ++seq;
        t.time = System.currentTimeMillis();
        t.in = in;
        t.amount = amount;
        b.transfers.add(t);
        b.balance = J.r2(b.balance + (in ? amount : -amount));
        server.log("TRANSFER " + b.user.id + (in ? " in " : " out ") + J.m2(amount));
        server.accounts.message(b.user, 1, "转账提醒", (in ? "转入" : "转出") + J.m2(amount) + "元成功");
        return t;
    }

    private Book book(StubServer.Ctx c) throws ApiError {
        return server.accounts.trader(c).book;
    }

    private static JSONObject withWare(JSONObject r, String wareId) {
        r.put("ware_id", wareId);
        return r;
    }

    void register(Map<String, StubServer.Handler> h) {
        h.put("place_entrust_order", (c, req) -> {
            Book b = book(c);
            Market.Ware w = server.market.ware(req);
            place(b, w, side(J.str(req, "buy_sale")), true, req.getIntValue("trade_type"), req.getDoubleValue("price"), req.getIntValue("num"));
            return withWare(J.data(null, 1), w.id);
        });
        h.put("revoke_entrust_order", (c, req) -> {
            Book b = book(c);
            for (Entrust e : b.entrusts) {
                if (String.valueOf(e.id).equals(J.str(req, "order_id")) && e.status == 1) {
                    e.status = 4;
                    e.dealTime = System.currentTimeMillis();
                    e.frozen = 0;
                    return J.data(null, 1);
                }
            }
            throw new ApiError(305, "委托不存在或已成交");
        });
        h.put("order_pre_query", (c, req) -> {
            Book b = book(c);
            Market.Ware w = server.market.ware(req);
            double px = side(J.str(req, "buy_or_sale")).equals("B") ? w.ask(1) : w.bid(1);
            int max = w.ex != 1 ? 0 : (int) Math.max(0, Math.floor(available(b) / (px * w.unit * (w.margin + w.fee))));
            return withWare(J.data(J.o("max_num", max), 1), w.id);
        });
        // Today's entrusts of the ware, before before_id ("0" = from the newest), newest first.
        h.put("intraday_entrusts", (c, req) -> {
            Book b = book(c);
            String ware = J.str(req, "ware_id");
            long before = J.str(req, "before_id").isEmpty() ? 0 : Long.parseLong(J.str(req, "before_id"));
            int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : Integer.MAX_VALUE;
            JSONArray out = new JSONArray();
            for (int i = b.entrusts.size() - 1; i >= 0 && out.size() < limit; i--) {
                Entrust e = b.entrusts.get(i);
                if ((ware.isEmpty() || e.ware.equals(ware)) && (before <= 0 || e.id < before) && e.time >= J.dayStart(System.currentTimeMillis())) {
                    out.add(entrust(b, e));
                }
            }
            return withWare(J.data(out, 1), ware);
        });
        h.put("get_order_history", (c, req) -> {
            Book b = book(c);
            String ware = J.str(req, "ware_id");
            int size = req.getIntValue("page_length") <= 0 ? 50 : Math.min(100, req.getIntValue("page_length"));
            List<JSONObject> all = new ArrayList<>();
            for (int i = b.entrusts.size() - 1; i >= 0; i--) {
                if (ware.isEmpty() || b.entrusts.get(i).ware.equals(ware)) all.add(entrust(b, b.entrusts.get(i)));
            }
            int from = Math.min(all.size(), Math.max(0, req.getIntValue("startIndex")));
            return J.data(J.a(all.subList(from, Math.min(all.size(), from + size))), 1);
        });
        // Today's deals before the entrust_time cursor (0 = from the newest).
        h.put("deal_order", (c, req) -> {
            Book b = book(c);
            long before = req.getLongValue("entrust_time") > 0 ? req.getLongValue("entrust_time") : Long.MAX_VALUE;
            int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : 25;
            JSONArray out = new JSONArray();
            for (int i = b.entrusts.size() - 1; i >= 0 && out.size() < limit; i--) {
                Entrust e = b.entrusts.get(i);
                if (e.status == 3 && e.time < before && e.dealTime >= J.dayStart(System.currentTimeMillis())) out.add(entrust(b, e));
            }
            return J.o("exchange_id", 1, "data", out);
        });
        h.put("entrust_orders_all", (c, req) -> {
            Book b = book(c);
            int from = (int) Math.max(0, req.getLongValue("startIndex")), size = req.getIntValue("pagelength") > 0 ? req.getIntValue("pagelength") : 25;
            JSONArray out = new JSONArray();
            for (int i = b.entrusts.size() - 1 - from; i >= 0 && out.size() < size; i--) out.add(entrust(b, b.entrusts.get(i)));
            return J.o("exchange_id", 1, "data", out);
        });
        h.put("query_position_info", (c, req) -> positionResp(book(c)));
        h.put("close_position_query", (c, req) -> {
            Book b = book(c);
            Position p = position(b, J.str(req, "ware_id"));
            Market.Ware w = ware(p.ware);
            return J.data(J.o("num", p.num - pendingClose(b, p.ware, p.side), "price", w.price, "buy_sale", p.side,
                    "buy_price_1", w.bid(1), "sell_price_1", w.ask(1), "upper_bound", w.limitUp(), "lower_bound", w.limitDown()), 1);
        });
        // buy_sale names the position's side; num 0 closes all of it (the quick close).
        h.put("close_position", (c, req) -> {
            Book b = book(c);
            Market.Ware w = server.market.ware(req);
            String posSide = side(J.str(req, "buy_sale"));
            Position p = b.positions.get(w.id + posSide);
            if (p == null) throw new ApiError(304, "没有该商品的持仓");
            int num = req.getIntValue("num") > 0 ? req.getIntValue("num") : p.num - pendingClose(b, w.id, posSide);
            place(b, w, other(posSide), false, req.getIntValue("trade_type"), req.getDoubleValue("price"), num);
            return J.o("exchange_id", 1);
        });
        // Take-profit (profit) must lie on the gaining side of the price, stop-loss on the losing side.
        h.put("place_stop_order_query", (c, req) -> {
            Book b = book(c);
            Position p = position(b, J.str(req, "ware_id"));
            Market.Ware w = ware(p.ware);
            double above = J.round(w.price + w.step, w.step), below = J.round(w.price - w.step, w.step);
            boolean longPos = p.side.equals("B");
            return J.data(J.o("profit_lower_bound", longPos ? above : w.limitDown(), "profit_upper_bound", longPos ? w.limitUp() : below,
                    "loss_lower_bound", longPos ? w.limitDown() : above, "loss_upper_bound", longPos ? below : w.limitUp(),
                    "num", p.num - pendingClose(b, p.ware, p.side), "buy_sale", p.side), 1);
        });
        h.put("place_stop_order", (c, req) -> {
            Book b = book(c);
            Position p = position(b, J.str(req, "ware_id"));
            Market.Ware w = ware(p.ware);
            double up = req.getDoubleValue("up_price"), down = req.getDoubleValue("down_price");
            int d = dir(p.side), num = req.getIntValue("num");
            if (up <= 0 && down <= 0) throw new ApiError(307, "请设置止盈价或止损价");
            if (num <= 0 || num > p.num) throw new ApiError(304, "可平仓数量不足");
            if (up > 0 && ((up - w.price) * d <= 0 || up > w.limitUp() || up < w.limitDown())) throw new ApiError(306, "止盈价超出可设置范围");
            if (down > 0 && ((down - w.price) * d >= 0 || down > w.limitUp() || down < w.limitDown())) throw new ApiError(306, "止损价超出可设置范围");
            Stop s = new Stop();
            s.id = ++seq;
            s.created = System.currentTimeMillis();
            s.ware = p.ware;
            s.side = p.side;
            s.up = up;
            s.down = down;
            s.num = num;
            b.stops.add(s);
            return J.data(new JSONObject(), 1);
        });
        // READY lists the waiting stop orders, HIS the others; paged by created_date before timestamp.
        h.put("query_stop_order", (c, req) -> {
            Book b = book(c);
            boolean ready = J.str(req, "query_type").equals("READY");
            long before = req.getLongValue("timestamp") > 0 ? req.getLongValue("timestamp") : Long.MAX_VALUE;
            int rn = req.getIntValue("rn") > 0 ? req.getIntValue("rn") : 25;
            JSONArray out = new JSONArray();
            for (int i = b.stops.size() - 1; i >= 0 && out.size() < rn; i--) {
                Stop s = b.stops.get(i);
                if (s.status.equals("N") == ready && s.created < before) out.add(stop(s));
            }
            return J.o("data", out, "exchange_id", 1);
        });
        h.put("query_entrust_order_detail", (c, req) -> {
            Book b = book(c);
            for (Entrust e : b.entrusts) if (("N" + e.id).equals(J.str(req, "entrust_order_no"))) return J.data(entrust(b, e), 1);
            return J.data(new JSONObject(), 1);
        });
        // serial_no is a stop order's id, or (from the history list) the order number of its entrust.
        h.put("revoke_stop_order", (c, req) -> {
            Book b = book(c);
            String no = J.str(req, "serial_no");
            for (Stop s : b.stops) {
                if (String.valueOf(s.id).equals(no) && s.status.equals("N")) {
                    s.status = "C";
                    s.cancel = System.currentTimeMillis();
                    return J.o("exchange_id", 1);
                }
            }
            for (Entrust e : b.entrusts) {
                if (("N" + e.id).equals(no) && e.status == 1) {
                    e.status = 4;
                    e.dealTime = System.currentTimeMillis();
                    return J.o("exchange_id", 1);
                }
            }
            throw new ApiError(305, "止盈止损单不存在或已失效");
        });
        h.put("transfer_account", (c, req) -> J.data(transferData(book(c)), 1));
        h.put("transfer_in", (c, req) -> {
            move(book(c), req, true);
            return null;
        });
        h.put("transfer_out", (c, req) -> {
            move(book(c), req, false);
            return null;
        });
        h.put("transfer_records", (c, req) -> {
            Book b = book(c);
            JSONArray out = new JSONArray();
            for (int i = b.transfers.size() - 1; i >= 0; i--) {
                Transfer t = b.transfers.get(i);
                if (t.time >= J.dayStart(System.currentTimeMillis())) out.add(J.o("state", "成功", "timestamp", t.time, "amount", t.amount, "type", t.in ? "转入" : "转出"));
            }
            return J.data(out, 1);
        });
        h.put("transfer_history", (c, req) -> J.data(transfers(book(c), req), 1));
        h.put("transfer_records_all", (c, req) -> J.o("exchange_id", 1, "data", transfers(book(c), req)));
        h.put("query_exchange_asset_info", (c, req) -> {
            Book b = book(c);
            JSONObject fin = fees(b, new JSONObject(), "B").getJSONObject("data"), goods = fees(b, new JSONObject(), "S").getJSONObject("data");
            double amount = 0, fee = 0;
            int count = 0;
            for (Entrust e : b.entrusts) {
                if (e.status != 3) continue;
                count++;
                amount += e.dealPrice * e.dealNum * ware(e.ware).unit;
                fee += e.fee;
            }
            double realized = 0;
            for (Entrust e : b.entrusts) realized += e.pnl;
            double avail = available(b), m = margin(b), fr = frozen(b), fl = floating(b);
            String[][] items = {{"可用资金", "#f5a623"}, {"占用保证金", "#4a90e2"}, {"冻结资金", "#9b9b9b"}, {"浮动盈亏", "#e94b3c"}};
            double[] values = {avail, m, fr, fl};
            double total = 0;
            for (double v : values) total += Math.max(0, v);
            JSONArray map = new JSONArray();
            for (int i = 0; i < items.length; i++) {
                map.add(J.o("asset_name", items[i][0], "asset_value", values[i], "color", items[i][1], "item_extra", i == 3 ? "按最新价计算" : "",
                        "percent", total <= 0 ? 0 : Math.round(Math.max(0, values[i]) / total * 10000) / 10000.0));
            }
            JSONObject ex = J.o("activity_amount", 0, "asset_net_value", J.r2(b.balance + fl), "available_funds", avail, "consult_flat", fl,
                    "deal_amount", J.r2(amount), "deal_count", count, "deal_fee", J.r2(fee), "fin_goods_fee", goods.getDoubleValue("sum_amount"),
                    "financing_fee", fin.getDoubleValue("sum_amount"), "position_date", J.dayStart(System.currentTimeMillis()), "position_margin", m,
                    "total_asset", J.r2(b.balance + fl), "total_flat", J.r2(realized - fee + fl), "with_holding_margin", fr, "asset_map", map);
            return J.o("exchange_id", J.str(req, "exchange_id").isEmpty() ? "1" : J.str(req, "exchange_id"), "data", ex);
        });
        // Earnings per day (realized less fees; today with the floating part), days before the date cursor.
        h.put("profit_and_loss_history", (c, req) -> {
            Book b = book(c);
            long now = System.currentTimeMillis(), before = req.getLongValue("date") > 0 ? req.getLongValue("date") : Long.MAX_VALUE;
            Map<Long, Double> days = new LinkedHashMap<>();
            days.put(J.dayStart(now), floating(b));
            for (Entrust e : b.entrusts) if (e.status == 3) days.merge(J.dayStart(e.dealTime), e.pnl - e.fee, Double::sum);
            for (Fee f : b.fees) days.merge(f.day, -f.fee, Double::sum);
            List<Long> keys = new ArrayList<>(days.keySet());
            keys.sort(Collections.reverseOrder());
            int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : 25;
            JSONArray out = new JSONArray();
            for (Long day : keys) if (day < before && out.size() < limit) out.add(J.o("amount", J.r2(days.get(day)), "date", day));
            return J.o("exchange_id", 1, "data", out);
        });
        h.put("query_financing_fee", (c, req) -> fees(book(c), req, "B"));
        h.put("query_fin_goods_fee", (c, req) -> fees(book(c), req, "S"));
    }
}
