/*
 * Request for a verification-code login. The constructor's code argument is stored in secret_code,
 * and the empty constructor leaves every field null.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

/**
 * 验证码登录请求
 */
@Keep public class CodeLoginReq {
    public String umengToken;           // 友盟推送token
    public String phone;                // 手机号
    public String secret_code;              // 验证码

    public CodeLoginReq(String umengToken, String phone, String code) {
        this.umengToken = umengToken;
        this.phone = phone;
        this.secret_code = code;
    }

    public CodeLoginReq() {

    }
}
