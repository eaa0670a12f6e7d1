/*
 * Shapes for a screen advert: the request sends an advert id and a latest time, and the response
 * returns the advert's id, image and target addresses, title, a login time and a display
 * frequency.
 */
package com.caltezo.preciousmetal.net.bean;

public class ScreenAdBean {
    public static class ScreenAdReq {
        public long screenAdvertisingId;
        public long latestTime;

        public ScreenAdReq(long screenAdvertisingId, long latestTime) {
            this.screenAdvertisingId = screenAdvertisingId;
            this.latestTime = latestTime;
        }
    }

    public static class ScreenAdResp {
        public long screenAdvertisingId; // 广告图id
        public String imageUrl; // 图片地址
        public String linktoUrl; // 跳转地址
        public long loginTime;
        public long displayFrequency;
        public String title;
    }
}
