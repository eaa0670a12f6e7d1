/*
 * Password login request carrying the push token, phone and password. The three-argument
 * constructor fills all three, and the empty one leaves them null.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

@Keep public class PwdLoginReq {
    public String umengToken;		//友盟推送token
    public String phone;			//手机号
    public String password;		//用户密码

    public PwdLoginReq(String umengToken, String phone, String password) {
        this.umengToken = umengToken;
        this.phone = phone;
        this.password = password;
    }
    public PwdLoginReq() {

    }
}
