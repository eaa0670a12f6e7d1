package com.caltezo.preciousmetal.net.url;

import com.caltezo.preciousmetal.net.config.ApiConfig;

/**
 * H5 pages the app opens in WebActivity.
 */
public final class WebUrls {

    /**
     * The page of an activity message: its custom field is the page's link or path.
     */
    public static String getEventUrl(String custom) {
        return ApiConfig.getFullUrl(custom);
    }

    public static String getResetMoneyPwdUrl() {
        return ApiConfig.getBaseUrl() + "/ResetMoneyPwd";
    }

    public static String getResetTradePwdUrl() {
        return ApiConfig.getBaseUrl() + "/ResetTradePwd";
    }
}
