/*
 * Request carrying a single password; the no-arg constructor leaves it null.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

/**
 * 个人中心的设置密码
 */
@Keep public class SetPwdReq {
    public String password;     // 确认密码

    public SetPwdReq(String pwd) {
        this.password = pwd;
    }

    public SetPwdReq() {
    }
}
