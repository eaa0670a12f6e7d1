/*
 * Keeps the server's account state in memory: users keyed by phone, login sessions keyed by token,
 * SMS codes per phone, captchas and pending third-party ids per device, and notification switches
 * per device. register and registerOpening add one handler per API name to the shared map; each
 * handler reads the request JSON and the Ctx (token, devid, push) and either returns a JSON result
 * or throws an ApiError carrying the app's error code. A user is created on the first code login
 * or third-party binding, and login issues the token that user() resolves afterwards, so every
 * handler that goes through user() needs a prior login. The exchange account advances in order:
 * make_base_info sets status 1, create_account sets 2, bank_sign_apply and then bank_sign set 3,
 * and the second bank_sign_info poll sets 4 and creates the trading book. login_account then opens
 * the trade session that trader() checks against stub.tradeSession minutes of idleness.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, SMS codes, captchas, logins and tokens; third-party bindings; settings per user and per
 * device; the exchange account of each user (opening steps, bank signing, trade login); messages.
 * <p>
 * The trade password of the trade login arrives RSA-encrypted with the exchange's public key,
 * which this stand-in cannot read, and the app's encryption (PKCS#1) gives another value for the
 * same password each time. Its check is a plain stand-in: any non-empty value is accepted, an empty
 * one is refused with 188.
 */
final class Accounts {
    static final class User {
        final String id, phone;
        String password = "";
        boolean remindTrade = true, remindActive = true, remindMarket = true;
        final Map<Integer, String> thirds = new HashMap<>();
        TradeAcct acct;
        final List<JSONObject> msgs = new ArrayList<>();

        User(String id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    /**
     * The user's account at exchange 1. status follows TradeAccount.STATE_*: 0 none, 1 real name
     * given, 2 passwords set, 3 bank signing, 4 bank bound. signState is bank_sign_info's
     * sign_status: 0 none, 1 code sent, 2 signing, 3 signed, 4 failed.
     */
    static final class TradeAcct {
        int status, signState, polls;
        String realName = "", idNo = "", traderId = "", tradePwd, moneyPwd;
        String bankCode, bankName, bankCard, bankPhone, signId, signCode;
        Trading.Book book;
    }

    static final class Session {
        final String token;
        final User user;
        boolean trade;
        long tradeUse;

        Session(String token, User user) {
            this.token = token;
            this.user = user;
        }
    }

    private final StubServer server;
    private final JSONObject data;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, Integer> sends = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> pendingThird = new HashMap<>();
    private final Map<String, JSONObject> devices = new HashMap<>();
    private final long started = System.currentTimeMillis();
    /** Message ids; the data file's activity messages keep their own, smaller ids. */
    private int msgSeq = 1000;

    Accounts(StubServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    Collection<User> users() {
        return users.values();
    }

    User user(StubServer.Ctx c) throws ApiError {
        Session s = sessions.get(c.token);
        if (s == null) throw ApiError.notLoggedIn();
        return s.user;
    }

    /** The caller's signed exchange account, within a live trade login (else 901). */
    TradeAcct trader(StubServer.Ctx c) throws ApiError {
        User u = user(c);
        Session s = sessions.get(c.token);
        long now = System.currentTimeMillis();
        if (u.acct == null || u.acct.status < 4) throw new ApiError(180, 2, "请先完成开户", "user/openAccount");
        if (!s.trade || now - s.tradeUse > server.num("stub.tradeSession", 30) * J.MIN) {
            s.trade = false;
            throw new ApiError(901, "交易登录已超时，请重新登录");
        }
        if (!c.push) s.tradeUse = now;
        return u.acct;
    }

    void message(User u, int type, String title, String content) {
        if ((type <= 2 && !u.remindTrade) || (type == 3 && !u.remindMarket)) return;
        u.msgs.add(J.o("msg_id", String.valueOf(++msgSeq), "type", type, "title", title, "content", content,
                "created_time", System.currentTimeMillis(), "custom", "", "userId", Integer.parseInt(u.id.substring(1))));
    }

    /** The user's messages with the activity messages of the data file, newest first. */
    private List<JSONObject> messages(User u) {
        List<JSONObject> all = new ArrayList<>(u.msgs);
        if (u.remindActive) {
            for (Object o : data.getJSONArray("activities")) {
                JSONObject a = (JSONObject) o;
                all.add(J.o("msg_id", a.getString("id"), "type", 4, "title", a.getString("title"), "content", a.getString("content"),
                        "created_time", started - a.getLongValue("ago") * J.MIN, "custom", a.getString("custom")));
            }
        }
        all.sort((a, b) -> Long.compare(b.getLongValue("created_time"), a.getLongValue("created_time")));
        return all;
    }

    private static void checkPhone(String phone) throws ApiError {
        if (!phone.matches("^1\\d{10}$")) throw new ApiError(120, "手机号格式不正确");
    }

    private static void checkPassword(String pwd) throws ApiError {
        if (!pwd.matches("^[0-9A-Za-z]{6,16}$")) throw new ApiError(121, "密码须为6-16位数字或字母");
    }

    /** A code sent to this phone within 5 minutes; it is used up by a match. */
    private void checkCode(String phone, String code) throws ApiError {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 5 * J.MIN) {
            throw new ApiError(130, "验证码错误或已过期");
        }
        codes.remove(phone);
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(server.random.nextInt(10));
        return b.toString();
    }

    private User userByPhone(String phone, boolean create) {
        User u = users.get(phone);
        if (u == null && create) {
            u = new User("U" + (10001 + users.size()), phone);
            users.put(phone, u);
            server.log("USER " + u.id + " " + phone);
        }
        return u;
    }

    private JSONObject login(StubServer.Ctx c, User u, boolean updated) {
        String token = Long.toHexString(server.random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.put(token, new Session(token, u));
        c.newToken = token;
        JSONObject r = loginResp(u, true, updated);
        r.put("token", token);
        return r;
    }

    /** The app's account LoginResp; "token" is added beside it by the logins. */
    private JSONObject loginResp(User u, boolean bound, boolean updated) {
        JSONArray accounts = new JSONArray();
        if (u != null && u.acct != null) accounts.add(tradeAccount(u.acct));
        return J.o("account_bound", bound, "user_id", u == null ? "" : u.id, "phone", u == null ? "" : u.phone,
                "accountInfo", accounts, "isActiveRemind", u == null || u.remindActive, "isMarketDataRemind", u == null || u.remindMarket,
                "isTradeRemind", u == null || u.remindTrade, "isSettingPassWord", u != null && !u.password.isEmpty(), "isUpdateThirdInfo", updated);
    }

    /** The app's TradeAccount as fastjson fills it (public fields and setters). */
    private static JSONObject tradeAccount(TradeAcct a) {
        return J.o("exchangeId", 1, "status", a.status, "tradeName", a.realName, "realName", a.realName,
                "signBankCode", a.bankCode, "signBankName", a.bankName, "signBankCard", a.status >= 4 ? a.bankCard : null,
                "openAccount", a.status >= 2, "bindBank", a.status >= 4, "traderId", a.traderId);
    }

    private TradeAcct acct(StubServer.Ctx c) throws ApiError {
        User u = user(c);
        if (u.acct == null) u.acct = new TradeAcct();
        return u.acct;
    }

    private JSONObject bank(String code) {
        for (Object o : data.getJSONArray("banks")) {
            if (((JSONObject) o).getString("code").equals(code)) return (JSONObject) o;
        }
        return null;
    }

    JSONObject bankOf(TradeAcct a) {
        JSONObject b = bank(a.bankCode);
        return b == null ? new JSONObject() : b;
    }

    private static boolean simple(String pwd) {
        return pwd.chars().distinct().count() == 1 || "0123456789".contains(pwd) || "9876543210".contains(pwd);
    }

    void register(Map<String, StubServer.Handler> h) {
        // Codes go to the log. After stub.captchaAfter sends to a phone a captcha is asked for:
        // 127 none given, 128 a wrong one, 129 none issued (the app shows its captcha dialog). A
        // captcha holds until it is answered right or replaced.
        h.put("send_secret_code", (c, req) -> {
            String phone = J.str(req, "phone"), captcha = J.str(req, "captcha");
            checkPhone(phone);
            int sent = sends.getOrDefault(phone, 0);
            if (sent >= server.num("stub.captchaAfter", 2)) {
                if (captcha.isEmpty()) throw new ApiError(127, "请输入图形验证码");
                String issued = captchas.get(c.devid);
                if (issued == null) throw new ApiError(129, "图形验证码已失效，请重新获取");
                if (!issued.equalsIgnoreCase(captcha)) throw new ApiError(128, "图形验证码错误");
                captchas.remove(c.devid);
            }
            sends.put(phone, sent + 1);
            String code = digits(4);
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
            server.log("SMS " + phone + " code " + code + " type " + req.getIntValue("msgType"));
            return null;
        });
        h.put("get_captcha", (c, req) -> {
            String text = digits(4);
            captchas.put(c.devid, text);
            server.log("CAPTCHA " + c.devid + " text " + text);
            return J.o("captcha", Images.captcha(text, server.random));
        });
        h.put("user_code_login", (c, req) -> {
            String phone = J.str(req, "phone");
            checkPhone(phone);
            checkCode(phone, J.str(req, "secret_code"));
            return login(c, userByPhone(phone, true), false);
        });
        h.put("user_pass_login", (c, req) -> {
            User u = userByPhone(J.str(req, "phone"), false);
            if (u == null || u.password.isEmpty() || !u.password.equals(J.str(req, "password"))) {
                throw new ApiError(131, "手机号或密码错误");
            }
            return login(c, u, false);
        });
        h.put("login_out", (c, req) -> {
            sessions.remove(c.token);
            return new JSONObject();
        });
        // An unbound third-party id is remembered for this device until a phone is bound to it.
        h.put("third_party_login", (c, req) -> {
            String third = J.str(req, "third_party_id");
            int type = req.getIntValue("type");
            if (third.isEmpty() || type < 1 || type > 3) throw new ApiError(134, "第三方授权失败");
            for (User u : users.values()) {
                if (third.equals(u.thirds.get(type))) return login(c, u, false);
            }
            pendingThird.put(c.devid, type + ":" + third);
            return loginResp(null, false, false);
        });
        h.put("third_create_account", (c, req) -> {
            String pending = pendingThird.get(c.devid), phone = J.str(req, "phone");
            if (pending == null) throw new ApiError(135, "请先进行第三方登录");
            checkPhone(phone);
            checkCode(phone, J.str(req, "secret_code"));
            pendingThird.remove(c.devid);
            int type = Integer.parseInt(pending.substring(0, 1));
            User u = userByPhone(phone, true);
            boolean updated = u.thirds.containsKey(type);
            u.thirds.put(type, pending.substring(2));
            return login(c, u, updated);
        });
        h.put("set_bafang_pass", (c, req) -> {
            User u = user(c);
            checkPassword(J.str(req, "password"));
            u.password = J.str(req, "password");
            return null;
        });
        // ResetPwdFragment sends the new password as passwordNew and the old one as password.
        h.put("modify_bafang_pass", (c, req) -> {
            User u = user(c);
            if (u.password.isEmpty() || !u.password.equals(J.str(req, "password"))) throw new ApiError(133, "原密码错误");
            checkPassword(J.str(req, "passwordNew"));
            u.password = J.str(req, "passwordNew");
            return null;
        });
        h.put("reset_pass", (c, req) -> {
            String phone = J.str(req, "phone");
            User u = userByPhone(phone, false);
            if (u == null) throw new ApiError(132, "该手机号未注册");
            checkCode(phone, J.str(req, "secret_code"));
            checkPassword(J.str(req, "password"));
            u.password = J.str(req, "password");
            return null;
        });
        // system_setting stores the user's switches, update_system_setting reads them back.
        h.put("system_setting", (c, req) -> {
            User u = user(c);
            u.remindTrade = req.getBooleanValue("isTradeRemind");
            u.remindActive = req.getBooleanValue("isActiveRemind");
            u.remindMarket = req.getBooleanValue("isMarketDataRemind");
            return J.o("isTradeRemind", u.remindTrade, "isActiveRemind", u.remindActive, "isMarketDataRemind", u.remindMarket);
        });
        h.put("update_system_setting", (c, req) -> {
            User u = user(c);
            return J.o("isTradeRemind", u.remindTrade, "isActiveRemind", u.remindActive, "isMarketDataRemind", u.remindMarket);
        });
        // Device switches, keyed by the push token or else the devid header; notification_setting
        // stores them, update_notification_setting reads them (the app's response type has no
        // fields, so the values ride along unread).
        h.put("notification_setting", (c, req) -> {
            String key = J.str(req, "umengToken").isEmpty() ? c.devid : J.str(req, "umengToken");
            JSONObject d = J.o("umengToken", J.str(req, "umengToken"), "isNewsRemind", req.getBooleanValue("isNewsRemind"),
                    "isStrategyRemind", req.getBooleanValue("isStrategyRemind"));
            devices.put(key, d);
            return d;
        });
        h.put("update_notification_setting", (c, req) -> {
            String key = J.str(req, "umengToken").isEmpty() ? c.devid : J.str(req, "umengToken");
            JSONObject d = devices.get(key);
            return d != null ? d : J.o("umengToken", J.str(req, "umengToken"), "isNewsRemind", true, "isStrategyRemind", true);
        });
        registerOpening(h);
        // Messages since the app's first start (init_time).
        h.put("message_notify", (c, req) -> {
            Map<Integer, JSONObject> latest = new LinkedHashMap<>();
            long since = req.getLongValue("init_time");
            String[] names = {"", "交易提醒", "风险提醒", "行情提醒", "活动提醒"};
            User u = user(c);
            for (JSONObject m : messages(u)) {
                int type = m.getIntValue("type");
                if (m.getLongValue("created_time") >= since && !latest.containsKey(type)) {
                    latest.put(type, J.o("type", type, "title", names[type], "content", m.getString("content"),
                            "created_time", m.getLongValue("created_time"), "userId", Integer.parseInt(u.id.substring(1))));
                }
            }
            return J.a(latest.values());
        });
        // Paged by before_id ("0" = from the newest), limit per page, one type.
        h.put("message_notification", (c, req) -> {
            long since = req.getLongValue("init_time");
            long before = J.str(req, "before_id").isEmpty() ? 0 : Long.parseLong(J.str(req, "before_id"));
            int limit = req.getIntValue("limit") > 0 ? req.getIntValue("limit") : 12;
            JSONArray out = new JSONArray();
            for (JSONObject m : messages(user(c))) {
                long id = Long.parseLong(m.getString("msg_id"));
                if (m.getIntValue("type") == req.getIntValue("type") && m.getLongValue("created_time") >= since
                        && (before <= 0 || id < before) && out.size() < limit) {
                    out.add(m);
                }
            }
            return out;
        });
        h.put("huanxin_config", (c, req) -> {
            User u = user(c);
            return J.o("chat_room", "room_" + u.id, "password", Integer.toHexString((u.id + u.phone).hashCode()));
        });
    }

    private void registerOpening(Map<String, StubServer.Handler> h) {
        h.put("make_base_info", (c, req) -> {
            TradeAcct a = acct(c);
            String name = J.str(req, "name"), idNo = J.str(req, "idno").toUpperCase();
            if (name.isEmpty()) throw new ApiError(172, "请输入真实姓名");
            if (!idNo.matches("^\\d{17}[\\dX]$")) throw new ApiError(171, "身份证号格式不正确");
            if (a.status >= 2) throw new ApiError(170, "您已开户");
            for (User u : users.values()) {
                if (u.acct != null && u.acct != a && u.acct.status >= 2 && u.acct.idNo.equals(idNo)) {
                    throw new ApiError(170, "该身份证已开户");
                }
            }
            a.realName = name;
            a.idNo = idNo;
            a.status = 1;
            return J.data(null, 1);
        });
        // Errors mark the fields as the app's ExAccountPasswordView reads them: 181/190/191 the
        // trade password, 183/192 the fund password.
        h.put("create_account", (c, req) -> {
            TradeAcct a = acct(c);
            String trade = J.str(req, "trade_pwd"), money = J.str(req, "money_pwd");
            if (a.status < 1) throw new ApiError(173, "请先完成实名认证");
            if (a.status >= 2) throw new ApiError(170, "您已开户");
            if (trade.length() < 6 || trade.length() > 10) throw new ApiError(181, "交易密码须为6-10位");
            if (!trade.matches("^[0-9A-Za-z]+$")) throw new ApiError(191, "交易密码只能包含数字或字母");
            if (simple(trade)) throw new ApiError(190, "交易密码过于简单");
            if (!money.matches("^\\d{6}$")) throw new ApiError(183, "资金密码须为6位数字");
            if (simple(money) || money.equals(trade)) throw new ApiError(192, "资金密码过于简单或与交易密码相同");
            a.tradePwd = trade;
            a.moneyPwd = money;
            a.traderId = String.valueOf(80000001 + users.size() * 7 + server.random.nextInt(7));
            a.status = 2;
            server.log("TRADER " + user(c).id + " " + a.traderId);
            return J.data(J.o("trader_id", a.traderId), 1);
        });
        h.put("bank_list", (c, req) -> {
            JSONArray list = new JSONArray();
            for (Object o : data.getJSONArray("banks")) {
                JSONObject b = (JSONObject) o;
                list.add(J.o("bank_code", b.getString("code"), "bank_fullname", b.getString("full"), "bank_shortname", b.getString("short"),
                        "bank_icon", server.getBaseUrl() + "/img/bank_" + b.getString("code") + ".png",
                        "limit_per_tx", b.getIntValue("tx"), "limit_per_day", b.getIntValue("day")));
            }
            return J.data(list, 1);
        });
        h.put("bank_sign_apply", (c, req) -> {
            TradeAcct a = acct(c);
            String card = J.str(req, "bank_account_no").replace(" ", ""), phone = J.str(req, "phone");
            if (a.status < 2) throw new ApiError(174, "请先设置交易密码和资金密码");
            if (a.status >= 4) throw new ApiError(175, "银行卡已签约");
            if (!J.str(req, "real_name").equals(a.realName)) throw new ApiError(176, "持卡人姓名与实名信息不符");
            JSONObject b = bank(J.str(req, "bank_code"));
            if (b == null) throw new ApiError(177, "暂不支持该银行");
            if (!card.matches("^\\d{12,19}$")) throw new ApiError(178, "银行卡号格式不正确");
            checkPhone(phone);
            a.bankCode = b.getString("code");
            a.bankName = b.getString("short");
            a.bankCard = card;
            a.bankPhone = phone;
            // The bank's six-digit signing code is not sent to the phone: it goes only to the
            // server log line below, together with the sign id that bank_sign must echo back.
            a.signId = "S" + System.currentTimeMillis() % 100000000 + digits(4);
            a.signCode = digits(6);
            a.signState = 1;
            server.log("BANKSMS " + phone + " code " + a.signCode + " sign " + a.signId);
            return J.data(J.o("bank_sign_id", a.signId), 1);
        });
        h.put("bank_sign", (c, req) -> {
            TradeAcct a = acct(c);
            if (a.signId == null || !a.signId.equals(J.str(req, "bank_sign_id"))) throw new ApiError(179, "签约流水号无效，请重新获取验证码");
            if (!a.signCode.equals(J.str(req, "code"))) throw new ApiError(130, "验证码错误");
            a.signState = 2;
            a.status = 3;
            a.polls = 0;
            return J.data(null, 1);
        });
        // Signing answers 2 (signing) to the first poll after bank_sign and is done at the next.
        h.put("bank_sign_info", (c, req) -> {
            TradeAcct a = acct(c);
            if (a.signState == 2 && ++a.polls > 1) {
                a.signState = 3;
                a.status = 4;
                a.book = new Trading.Book(user(c), a);
                server.log("SIGNED " + user(c).id + " " + a.bankCode + " " + a.bankCard);
            }
            return J.data(J.o("sign_status", a.signState), 1);
        });
        h.put("login_account", (c, req) -> {
            User u = user(c);
            TradeAcct a = u.acct;
            if (a == null || a.status < 4) throw new ApiError(180, 2, "请先完成开户", "user/openAccount");
            String cipher = J.str(req, "trade_pwd").replaceAll("\\s", "");
            if (cipher.isEmpty()) {
                throw new ApiError(188, "交易密码错误");
            }
            Session s = sessions.get(c.token);
            s.trade = true;
            s.tradeUse = System.currentTimeMillis();
            return J.o("exchange_id", 1, "data", null);
        });
    }
}
