package com.caltezo.preciousmetal.net.url;

import com.caltezo.preciousmetal.net.config.ApiConfig;

/**
 * H5 pages of the exchange account and of event messages, on ApiConfig's H5 server.
 */
public final class WebUrls {

    private WebUrls() {
    }

    /**
     * 重置资金密码
     */
    public static String getResetMoneyPwdUrl() {
        return ApiConfig.getBaseUrl() + "/ResetMoneyPwd";
    }

    /**
     * 重置交易密码
     */
    public static String getResetTradePwdUrl() {
        return ApiConfig.getBaseUrl() + "/ResetTradePwd";
    }

    /**
     * An event message carries its page as a path or a full address.
     */
    public static String getEventUrl(String custom) {
        return ApiConfig.getFullUrl(custom);
    }
}
