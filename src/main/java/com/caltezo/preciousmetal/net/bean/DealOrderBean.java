/*
 * Shared order types used by the order-list calls: DealOrderReq is filled wholly by its
 * constructor with an exchange id, an entrust_time and a limit, and DealOrderResp returns the
 * exchange id with a list of DealOrder rows. Each DealOrder keeps amounts such as price,
 * deal_avg_price, tmp_money and bail_money as strings, so numeric use needs parsing, while
 * quantities are ints, deal_flat is a double and entrust_time and deal_time are longs.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.List;

/**
 * 订单 公用 bean
 */
public class DealOrderBean {
    public static class DealOrderReq {

        public int exchange_id;
        public long entrust_time;
        public int limit;

        public DealOrderReq(int exchange_id, long entrust_time, int limit) {
            this.exchange_id = exchange_id;
            this.entrust_time = entrust_time;
            this.limit = limit;
        }
    }

    public static class DealOrderResp {

        public int exchange_id;
        public List<DealOrder> data;
    }

    public static class DealOrder {

        public String order_no;
        public String trader_id;
        public int exchange_id;
        public String ware_id;
        public String ware_name;
        public String tmp_money;
        public String bail_money;
        public String entrust_id;
        public int entrust_type;
        public String buy_sale;
        public long entrust_time;
        public String price;
        public int num;
        public int deal_num;
        public String deal_avg_price;
        public double deal_flat;
        public String type_desc;
        public String status_desc;
        public int entrust_status;
        public long deal_time;

    }
}
