/*
 * Holds the trade login request (exchange id and trade password) and its reply. TradeLoginResp
 * pairs exchange_id with a generic data payload, and LoginResp fixes that payload to Void, so data
 * can only be null.
 */
package com.caltezo.preciousmetal.net.impl.trade;

/**
 * 交易模块 登录登出
 */
public class TradeLoginBean {

    public static class LoginReq {
        public int exchange_id;// 交易所id
        public String trade_pwd;// 交易密码

        public LoginReq(int exchangeId, String tradePwd) {
            this.exchange_id = exchangeId;
            this.trade_pwd = tradePwd;
        }
    }

    public static class LoginResp extends TradeLoginResp<Void>{
    }

    public static class TradeLoginResp<T> {
        public int exchange_id;
        public T data;
    }
}
