/*
 * Shapes for listing stop orders: ProfitStopReq selects an exchange, a query kind, a timestamp and
 * rn, and ProfitStopResp returns a list of ProfitStop entries. Each entry can also hold a
 * ProfitStopDetail, whose request takes the same fdate and entrust_order_no values an entry
 * carries.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.List;

public class ProfitStopBean {
    /**
     * String codes of the same type as ProfitStopReq.query_type.
     */
    public static final String HIS = "HIS";
    public static final String READY = "READY";

    public static class ProfitStopReq {
        public int exchange_id;
        public String query_type;
        public long timestamp;
        public int rn;

        public ProfitStopReq(int exchange_id, String query_type, long timestamp, int rn) {
            this.exchange_id = exchange_id;
            this.query_type = query_type;
            this.timestamp = timestamp;
            this.rn = rn;
        }

    }

    public static class ProfitStopResp {
        public List<ProfitStop> data;
        public int exchange_id;
    }

    public static class ProfitStop {
        public String status_desc;
        public double down_price;
        public String serial_no;
        public String stop_id;
        public int num;
        public String sware_id;
        public String entrust_order_no;
        public String status;
        /**
         * cancel_time, exec_time and created_date are longs, unlike fdate, which is kept as text.
         */
        public long cancel_time;
        public long exec_time;
        public double up_price;
        public long created_date;
        public String sware_name;
        public String fdate;

        /**
         * No constructor fills this field, so it stays null until code assigns it.
         */
        public ProfitStopDetailBean.ProfitStopDetail detail;
    }
}
