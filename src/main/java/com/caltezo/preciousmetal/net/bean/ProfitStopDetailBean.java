/*
 * Shapes for fetching the detail of one stop order. The request names the exchange, fdate and
 * entrust order number. The response wraps a single ProfitStopDetail with the order's prices,
 * counts, times, status and type codes.
 */
package com.caltezo.preciousmetal.net.bean;

public class ProfitStopDetailBean {
    public static class ProfitStopDetailReq {

        /**
         * Arguments come in field order, and fdate and entrust_order_no match the same-named
         * fields of ProfitStopBean.ProfitStop.
         */
        public ProfitStopDetailReq(int exchange_id, String fdate, String entrust_order_no) {
            this.exchange_id = exchange_id;
            this.fdate = fdate;
            this.entrust_order_no = entrust_order_no;
        }

        public int exchange_id;
        public String fdate;
        public String entrust_order_no;

    }

    public static class ProfitStopDetailResp {
        public int exchange_id;
        public ProfitStopDetail data;
    }

    public static class ProfitStopDetail {
        public String ware_name;        //商品名称
        public int exchange_id;
        public boolean isExpanded = false;

        public String status_desc;
        public String buy_sale;              //买卖
        /**
         * Money and price values here are Strings while counts are ints, so they must be parsed
         * before any arithmetic.
         */
        public String tmp_money;
        public String price;              //委托单价格
        public String order_no;
        /**
         * entrust_time and deal_time are longs, unlike the text fdate used in the request.
         */
        public long entrust_time;
        public String entrust_id;        //委托单id
        public int deal_num;
        public String bail_money;
        public String deal_avg_price;
        public String ware_id;              //商品id
        public long deal_time;
        public int entrust_status;
        public String type_desc;
        public int entrust_type;     //类型
        public String trader_id;  //交易商id
        public int num;              //委托单张数
    }
}
