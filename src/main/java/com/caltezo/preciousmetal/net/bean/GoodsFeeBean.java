/*
 * Paged query for fin_goods fee records over a date range, shaped like FinancingFeeBean: the
 * constructor takes the range, min_id and rn, and the response wraps a GoodsFee summary with
 * sum_amount, count, sys_ stamps and a list of per-ware fee rows.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.List;

public class GoodsFeeBean {
    public static class GoodsFeeReq {

        /**
         * Defaults to 1 and is not set by the constructor, so other exchanges need a later
         * assignment.
         */
        public int exchange_id = 1;
        public long start_date;
        public long end_date;
        public String min_id;
        public int rn;

        public GoodsFeeReq(long start_date, long end_date, String min_id, int rn) {
            this.start_date = start_date;
            this.end_date = end_date;
            this.min_id = min_id;
            this.rn = rn;
        }
    }

    public static class GoodsFeeResp {

        public GoodsFee data;
        public int exchange_id;


    }

    public static class GoodsFee {

        public double sum_amount;
        public long sys_end_date;
        public long sys_time;
        public long sys_start_date;
        public int count;
        public List<FeeList> fee_list;


    }

    /**
     * A separate type from FinancingFeeBean.FeeList despite the shared simple name; imports must
     * name the right outer class.
     */
    public static class FeeList {

        public String fin_goods_fee_id;
        public int fin_goods_amount;
        public double fin_goods_fee;
        public long settle_date;
        public String ware_name;

    }
}
