/*
 * Request to bind a phone to a third-party login. country_code defaults to "+86", and neither
 * constructor sets it.
 */
package com.caltezo.preciousmetal.net.impl.account;

/**
 * 第三方登录绑定手机请求
 */

public class BindPhoneReq {
    public String umengToken;
    public String phone;
    public String secret_code;
    public String country_code = "+86";

    public BindPhoneReq() {

    }

    public BindPhoneReq(String umengToken, String phone, String secret_code) {
        this.umengToken = umengToken;
        this.phone = phone;
        this.secret_code = secret_code;

    }
}
