/*
 * Login response with the user id, phone, trade accounts and settings flags. On a new instance the
 * three remind flags start true and the other flags start false.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * 登录应答
 */
@Keep public class LoginResp {
    public boolean account_bound;
    public String user_id;			  // 用户ID
    public String phone;			  // 用户手机号
    public ArrayList<TradeAccount> accountInfo;		  // 账户信息
    public boolean isActiveRemind = true;
    public boolean isMarketDataRemind = true;
    public boolean isTradeRemind = true;
    public boolean isSettingPassWord;
    public boolean isUpdateThirdInfo;
}
