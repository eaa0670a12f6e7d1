/*
 * Shapes for a price list: QuotationReq has no fields, and QuotationResp is a list of DataBean
 * rows, each with a ware's price, change and status.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

public class QuotationBean {
    public static class DataBean {

        public double net_change;
        public boolean show_volume;
        public String name;
        public int exchange_id;
        public String ware_id;
        public double price;
        public int id;
        public String status;
        public double net_change_percentage;
    }

    public static class QuotationReq {
    }

    /**
     * Extends ArrayList, so the response is the list itself with no wrapper fields.
     */
    public static class QuotationResp extends ArrayList<DataBean> {
    }
}
