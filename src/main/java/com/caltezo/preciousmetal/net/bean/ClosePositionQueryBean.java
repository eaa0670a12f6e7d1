/*
 * Request and response shapes for a close-position query keyed by exchange id and ware id. The
 * request is fully set by its constructor, and the response returns the exchange id with a
 * DataBean holding num, price, buy_sale, buy_price_1, sell_price_1 and upper and lower bounds.
 */
package com.caltezo.preciousmetal.net.bean;

public class ClosePositionQueryBean {
    public static class ClosePositionQueryReq{

        public int exchange_id;
        public String ware_id;

        public ClosePositionQueryReq(int exchange_id, String ware_id) {
            this.exchange_id = exchange_id;
            this.ware_id = ware_id;
        }
    }

    public static class ClosePositionQueryResp{

        public DataBean data;
        public int exchange_id;

        /**
         * The response holds one DataBean rather than a list, so a query yields at most one such
         * record.
         */
        public static class DataBean {

            public int num;
            public double price;
            public String buy_sale;
            public double buy_price_1;
            public double sell_price_1;
            public double upper_bound;
            public double lower_bound;
        }
    }
}
