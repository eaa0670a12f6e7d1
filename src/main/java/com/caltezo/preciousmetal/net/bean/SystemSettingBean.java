/*
 * Request and response shapes for notification settings. One pair uploads a device token, and a
 * second uploads that token with news and strategy flags. A third sends and returns flags for
 * trade, activity and market data reminders. The two upload responses declare no fields.
 */
package com.caltezo.preciousmetal.net.bean;

/**
 * 系统设置
 */
public class SystemSettingBean {

    public static class UploadDeviceTokenReq {
        public String umengToken; // 友盟设备token

        /**
         * Leaves umengToken null until it is assigned.
         */
        public UploadDeviceTokenReq() {
        }

        public UploadDeviceTokenReq(String umengToken) {
            this.umengToken = umengToken;
        }
    }

    public static class UploadDeviceTokenResp {

    }

    public static class UploadDeviceSystemSettingReq {
        public String umengToken; // 友盟设备token
        public boolean isNewsRemind; // 新闻提醒是否开启
        public boolean isStrategyRemind; // 策略提醒是否开启

        /**
         * Empty construction leaves the token null and both flags false.
         */
        public UploadDeviceSystemSettingReq() {
        }

        public UploadDeviceSystemSettingReq(String umengToken, boolean isNewsRemind, boolean isStrategyRemind) {
            this.umengToken = umengToken;
            this.isNewsRemind = isNewsRemind;
            this.isStrategyRemind = isStrategyRemind;
        }
    }

    public static class UploadDeviceSystemSettingResp {

    }

    public static class SystemSettingReq {

        public boolean isTradeRemind;
        public boolean isActiveRemind;
        public boolean isMarketDataRemind;

        /**
         * Empty construction leaves all three flags false.
         */
        public SystemSettingReq() {
        }

        /**
         * Arguments follow field order: trade, active, then market data.
         */
        public SystemSettingReq(boolean isTradeRemind, boolean isActiveRemind, boolean isMarketDataRemind) {
            this.isTradeRemind = isTradeRemind;
            this.isActiveRemind = isActiveRemind;
            this.isMarketDataRemind = isMarketDataRemind;
        }
    }

    /**
     * Carries the same three flags as SystemSettingReq, so a response can be copied into a request
     * field by field.
     */
    public static class SystemSettingResp {
        public boolean isTradeRemind;
        public boolean isActiveRemind;
        public boolean isMarketDataRemind;
    }
}
