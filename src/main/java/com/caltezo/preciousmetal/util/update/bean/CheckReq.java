package com.caltezo.preciousmetal.util.update.bean;

/**
 * Query of the version check: the app id and the installed versionCode.
 */
public class CheckReq {
    public int appid;
    public int versionCode;

    public String convertToParams() {
        return "appid=" + appid + "&versionCode=" + versionCode;
    }
}
