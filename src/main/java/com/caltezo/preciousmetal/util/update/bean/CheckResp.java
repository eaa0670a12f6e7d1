/*
 * Holds the version-check JSON, which fastjson parses into public fields: app describes the
 * available build and patch holds patch data. noHtml turns an HTML description into plain text and
 * null into an empty string.
 */
package com.caltezo.preciousmetal.util.update.bean;

import android.support.annotation.Keep;
import android.text.Html;

@Keep
public class CheckResp {
    public App app;
    public Patch patch;

    @Keep
    public static class Patch {
        public String url;
        public String md5;
        public int version;
    }

    @Keep
    public static class App {
        public String versionName;
        public int versionCode;
        public String desc;
        public String url;
        /**
         * UpdateManager treats the update as forced when this value is greater than zero.
         */
        public int forced;
        public long apkSize;
    }

    public static String noHtml(String htmlStr) {
        if (htmlStr == null) {
            return "";
        }
        return Html.fromHtml(htmlStr).toString();
    }
}
