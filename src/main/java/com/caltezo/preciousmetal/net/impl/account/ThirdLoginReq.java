/*
 * Third-party login request. The four-argument constructor copies the third-party id into both
 * third_party_id and union_id, and it turns the platform name into the numeric type. device_name
 * is fixed to "android" unless it is changed after construction.
 */
package com.caltezo.preciousmetal.net.impl.account;

/**
 * 第三方登录
 */

public class ThirdLoginReq {
    public String access_token;
    public String third_party_id;
    public String union_id;
    public String device_id;
    public String device_name = "android";
    public int type;//登录类型（1：新浪登录 ，2：qq登录 ，3：微信登录 ）

    public ThirdLoginReq() {
    }

    /**
     * 第三方登录请求消息
     *
     * @param third_party_id 第三方用户id
     * @param platformName   登录平台，值为"SinaWeibo","Wechat"或"QQ"
     */
    public ThirdLoginReq(String access_token, String device_id, String third_party_id, String platformName) {
        this.access_token = access_token;
        this.device_id = device_id;
        this.third_party_id = third_party_id;
        // union_id receives the same value as third_party_id.
        this.union_id = third_party_id;
        // Any other platform name leaves type at 0, and a null name throws NullPointerException
        // from the string switch.
        switch (platformName) {
            case "SinaWeibo":
                type = 1;
                break;
            case "QQ":
                type = 2;
                break;
            case "Wechat":
                type = 3;
                break;
        }
    }
}
