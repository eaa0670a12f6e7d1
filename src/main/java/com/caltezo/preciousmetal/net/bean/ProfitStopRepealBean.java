/*
 * Shapes for cancelling a stop order: the request names it by exchange, ware, fdate and serial
 * number and adds an ip_address, and the response returns only exchange_id.
 */
package com.caltezo.preciousmetal.net.bean;

public class ProfitStopRepealBean {
    public static class ProfitStopRepealReq {
        public String serial_no;
        public String fdate;
        public String ware_id;
        public int exchange_id;
        public String ip_address;

        /**
         * Arguments run exchange_id, ware_id, fdate, serial_no, ip_address, which differs from the
         * field order above.
         */
        public ProfitStopRepealReq(int exchange_id, String ware_id, String fdate, String serial_no, String ip_address) {
            this.exchange_id = exchange_id;
            this.ware_id = ware_id;
            this.fdate = fdate;
            this.serial_no = serial_no;
            this.ip_address = ip_address;
        }
    }

    public static class ProfitStopRepealResp {
        public int exchange_id;
    }
}
