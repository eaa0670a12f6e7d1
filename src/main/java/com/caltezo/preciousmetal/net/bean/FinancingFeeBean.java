/*
 * Paged query for financing fee records over a date range. The constructor takes the range, min_id
 * and rn, and the response wraps a FinancingFee summary with sum_amount, count, sys_ start, end
 * and time stamps and a fee_list of FeeList rows, each with an id, amount, fee and settle_date.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.List;

public class FinancingFeeBean {
    public static class FinancingFeeReq {

        /**
         * Defaults to 1 and the constructor never sets it, so a caller must assign it afterwards
         * to query another exchange.
         */
        public int exchange_id = 1;
        public long start_date;
        public long end_date;
        public String min_id;
        public int rn;

        public FinancingFeeReq(long start_date, long end_date, String min_id, int rn) {
            this.start_date = start_date;
            this.end_date = end_date;
            this.min_id = min_id;
            this.rn = rn;
        }
    }

    public static class FinancingFeeResp {

        public FinancingFee data;
        public int exchange_id;


    }

    public static class FinancingFee {

        public double sum_amount;
        public long sys_end_date;
        public long sys_time;
        public long sys_start_date;
        public int count;
        public List<FeeList> fee_list;


    }

    public static class FeeList {

        public String financing_fee_id;
        public double financing_amount;
        public double financing_fee;
        public long settle_date;

    }
}
