/*
 * Request and reply for historical earnings: the request carries exchange id and date with limit
 * fixed at 25 unless reassigned, and the reply lists amount and date pairs for that exchange.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.List;

public class HistoricalEarningsBean {



    public static class HistoricalEarningsReq{

        public int exchange_id;
        public long date;
        public int limit=25;

        public HistoricalEarningsReq(int exchange_id, long date) {
            this.exchange_id = exchange_id;
            this.date = date;
        }

    }

    public static class HistoricalEarningsResp {

        public int exchange_id;
        public List<HistoricalEarnings> data;


    }

    public static class HistoricalEarnings {

        public double amount;
        public long date;

    }
}
