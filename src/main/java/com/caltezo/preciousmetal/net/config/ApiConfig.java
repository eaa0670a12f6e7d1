/*
 * Holds which server the app talks to and builds page, API and socket addresses from it. The
 * custom flag decides every getter: when false they return the online constants whatever the
 * public fields hold; when true they return the fields, which setUrls and the static block fill.
 * The H5 page getters join getBaseUrl with a fixed path, and getFullUrl and appendParams shape
 * links handed out by the server.
 */
package com.caltezo.preciousmetal.net.config;

import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

/**
 * Server addresses: the online ones, or custom ones set by the server switch (TestActivity). The system
 * property "preciousmetal.server" (e.g. http://127.0.0.1:18080) sets custom ones at start: H5 pages
 * under /h5, the API at /api and the socket at /ws of that server.
 */
public final class ApiConfig {
    private static final String ONLINE_H5 = "https://m.preciousmetal.example";
    private static final String ONLINE_API = "https://api.preciousmetal.example/api";
    private static final String ONLINE_WS = "wss://ws.preciousmetal.example/ws";

    public static String h5Url = ONLINE_H5;
    public static String apiUrl = ONLINE_API;
    public static String wsUrl = ONLINE_WS;
    private static boolean custom;

    static {
        String server = System.getProperty("preciousmetal.server");
        if (!TextUtils.isEmpty(server)) {
            // replaceFirst turns a leading http into ws, so an https server gets a wss socket
            // address.
            setUrls(true, server + "/h5", server + "/api", server.replaceFirst("^http", "ws") + "/ws");
        }
    }

    /**
     * Assigns all three fields even when custom is false, in which case the getters keep returning
     * the online constants.
     */
    public static void setUrls(boolean custom, String h5, String api, String ws) {
        ApiConfig.custom = custom;
        h5Url = h5;
        apiUrl = api;
        wsUrl = ws;
    }

    public static String getBaseUrl() {
        return custom ? h5Url : ONLINE_H5;
    }

    public static String getApiUrl() {
        return custom ? apiUrl : ONLINE_API;
    }

    /**
     * The socket address.
     */
    public static String getUrl() {
        return custom ? wsUrl : ONLINE_WS;
    }

    public static String getUserAgent() {
        return "PreciousMetal/1.4.0 (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * A link the server gives as a path is an H5 page.
     */
    public static String getFullUrl(String link) {
        // Null, empty and absolute links pass through unchanged; a path gets exactly one slash
        // between it and the base, so News and /News both give the base plus /News.
        if (TextUtils.isEmpty(link) || link.startsWith("http")) {
            return link;
        }
        return getBaseUrl() + (link.startsWith("/") ? link : "/" + link);
    }

    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        // The first parameter uses ? unless the URL already has a query; e.g. url a?x=1 with {b:
        // 2} gives a?x=1&b=2, with parameters in the map's iteration order.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.append(separator).append(param.getKey()).append('=').append(param.getValue());
            separator = '&';
        }
        return builder.toString();
    }

    public static String getNoviceUrl() {
        return getBaseUrl() + "/NoviceGuide";
    }

    public static String getSchoolUrl() {
        return getBaseUrl() + "/School";
    }

    public static String getHelpUrl() {
        return getBaseUrl() + "/Help";
    }

    public static String getShareUrl() {
        return getBaseUrl() + "/Invite";
    }

    public static String getBindPhoneExplainUrl() {
        return getBaseUrl() + "/BindPhoneExplain";
    }

    public static String getUserAgreementUrl() {
        return getBaseUrl() + "/UserAgreement";
    }

    public static String getExchangeRuleUrl() {
        return getBaseUrl() + "/ExchangeRule";
    }

    public static String getForgotPasswordUrl() {
        return getBaseUrl() + "/ForgotPassword";
    }

    public static String getTransferInTipsUrl() {
        return getBaseUrl() + "/TransferInTips";
    }

    public static String getTransferOutTipsUrl() {
        return getBaseUrl() + "/TransferOutTips";
    }
}
