/*
 * Request to set a new password from the login screen's forgotten-password flow. The code argument
 * goes into secret_code and confirmPwd into password.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

/**
 * 登录页面忘记密码的设置密码
 */
@Keep public class ResetForgetPwdReq {

    public String phone;        // 用户手机号码
    public String secret_code;      // 验证码
    public String password;     // 确认密码

    public ResetForgetPwdReq(String phone, String code, String confirmPwd) {
        this.phone = phone;
        this.secret_code = code;
        this.password = confirmPwd;
    }
    public ResetForgetPwdReq() {

    }
}
