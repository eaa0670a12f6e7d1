package com.caltezo.preciousmetal.net.api;

import com.alibaba.fastjson.JSONObject;
import com.caltezo.preciousmetal.util.AccountSession;

/**
 * Wraps request data for the wire: {"token": user token, "data": {key: body}}; socket subscriptions
 * add "sub": true to start a push and false to stop it.
 */
public final class RequestWrapper {

    public static String wrap(JSONObject data) {
        return envelope(data).toJSONString();
    }

    public static String wrapSubscription(JSONObject data, boolean subscribe) {
        JSONObject envelope = envelope(data);
        envelope.put("sub", subscribe);
        return envelope.toJSONString();
    }

    private static JSONObject envelope(JSONObject data) {
        JSONObject envelope = new JSONObject();
        AccountSession session = AccountSession.SessionHolder.get();
        envelope.put("token", session.account == null ? "" : session.account.getCurrentToken());
        envelope.put("data", data);
        return envelope;
    }
}
