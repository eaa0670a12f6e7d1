/*
 * Holds shared wire beans. DataResp<T> is the generic envelope whose data field carries each typed
 * payload, and the account-opening responses extend it. The remaining classes are simple request
 * and response shapes for SMS codes and code login.
 */
package com.caltezo.preciousmetal.net.impl;

/**
 * 通用接口类型
 */
public class ApiBean {

    public static class DataReq {

        /* 交易所 */
        public int exchange_id;
    }

    /**
     * Subclasses fix T, for example ArrayList<BankBean> for the bank list, so callers read a typed
     * data field.
     */
    public static class DataResp<T> {

        /* 响应data段 */
        public T data;
        /* 交易所 */
        public int exchange_id;
    }

    /*验证码请求*/
    public static class SendSecretReq {

        /* 国家代码 */
        public String country_code;
        /* 手机号 */
        public String phone;
        /* 验证码类型 登录、绑定、重置等 */
        public int msgType;
        /* 图片验证码*/
        public String   captcha;
        public SendSecretReq(String countryCode, String phone, int msgType) {
            this.country_code = countryCode;
            this.phone = phone;
            this.msgType = msgType;
        }
        /**
         * The parameter order differs from the constructor above (phone first, then countryCode);
         * all are Strings, so a mix-up compiles silently.
         */
        public SendSecretReq(String phone, String countryCode, String captcha, int msgType) {
            this.phone = phone;
            this.country_code = countryCode;
            this.captcha = captcha;
            this.msgType = msgType;
        }
    }

    /*登陆请求*/
    public static class LoginCodeReq {

        /* 手机号 */
        public String phone;
        /* 验证码 */
        public String secret_code;

        public LoginCodeReq(String phone, String secret_code) {
            this.phone = phone;
            this.secret_code = secret_code;
        }
    }

    /*登陆响应*/
    public static class LoginCodeResp {
        public String phone;
        public String token;

    }
}
