/*
 * Holds the request body for a paged order query: an exchange id, a start position and a page
 * length, all set through the single constructor.
 */
package com.caltezo.preciousmetal.net.bean;

public class AllOrderBean {
    public static class AllOrderReq{

        public int exchange_id;
        public long startIndex;
        public int pagelength;

        public AllOrderReq(int exchange_id, long startIndex, int pagelength) {
            this.exchange_id = exchange_id;
            this.startIndex = startIndex;
            this.pagelength = pagelength;
        }

    }
}
