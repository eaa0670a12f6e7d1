/*
 * Request to reset the password from settings. It carries the new password and its confirmation in
 * constructor order.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

/**
 * 设置中的重置密码
 */
@Keep public class ResetPwdReq {

    public String passwordNew;   // 新密码
    public String password;  // 确认密码

    public ResetPwdReq(String passwordNew, String password) {
        this.passwordNew = passwordNew;
        this.password = password;
    }
    public ResetPwdReq() {

    }
}
