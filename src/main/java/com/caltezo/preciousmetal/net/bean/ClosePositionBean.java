/*
 * Plain field holders: a close-position request with exchange, trade type, num, buy_sale, ware id
 * and price, and a response type carrying only an exchange id.
 */
package com.caltezo.preciousmetal.net.bean;

public class ClosePositionBean {
    public static class ClosePositionReq{

        public int exchange_id;
        public int trade_type;
        public int num;
        public String buy_sale;
        public String ware_id;
        public double price;
    }

    public static class LiquidationPreOrderResp{

        public int exchange_id;
    }
}
