/*
 * Request and response shapes for reading the bounds set on one ware: DataBean returns lower and
 * upper profit and loss bounds, a count and a buy_sale value.
 */
package com.caltezo.preciousmetal.net.bean;

public class ProfitLossQueryBean {
    public static class ProfitLossQueryReq {
        public String ware_id;
        public int exchange_id;

        /**
         * Takes exchange_id before ware_id, the reverse of the field order.
         */
        public ProfitLossQueryReq(int exchange_id, String ware_id) {
            this.exchange_id = exchange_id;
            this.ware_id = ware_id;
        }
    }

    public static class ProfitLossQueryResp {
        public int exchange_id;
        public DataBean data;

        public static class DataBean {
            public double profit_lower_bound;
            public double loss_lower_bound;
            public double profit_upper_bound;
            public double loss_upper_bound;
            public int num;
            public String buy_sale;
        }
    }
}
