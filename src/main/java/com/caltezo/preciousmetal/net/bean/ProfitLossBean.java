/*
 * Shapes for setting profit and loss prices on a ware. The request gives the ware, an upper and a
 * lower price, a quantity and the exchange. The response's DataBean declares no fields, so only
 * exchange_id comes back.
 */
package com.caltezo.preciousmetal.net.bean;

public class ProfitLossBean {
    public static class ProfitLossReq {
        public String id_address;
        public String ware_id;
        public double up_price;
        public double down_price;
        public int num;
        public int exchange_id;
    }

    public static class ProfitLossResp {
        public int exchange_id;
        public DataBean data;

        public static class DataBean {
        }
    }
}
