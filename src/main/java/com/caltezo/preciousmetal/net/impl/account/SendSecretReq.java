/*
 * Request to send a verification code. The two constructors take phone and country in opposite
 * orders, and only the second sets captcha.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

@Keep public class SendSecretReq {
    public String country_code; //国家码
    public String phone;   // 手机号
    public int msgType;   // 验证码使用的类型
    public String captcha = ""; //图片验证id，内容

    /**
     * Country comes first here, and captcha keeps its empty default.
     */
    public SendSecretReq(String country, String phone, int type) {
        this.country_code = country;
        this.phone = phone;
        this.msgType = type;
    }

    /**
     * Phone comes before country here, unlike the three-argument constructor.
     */
    public SendSecretReq(String phone, String country,String captcha ,int type) {
        this.phone = phone;
        this.country_code = country;
        this.captcha = captcha;
        this.msgType = type;
    }
}
