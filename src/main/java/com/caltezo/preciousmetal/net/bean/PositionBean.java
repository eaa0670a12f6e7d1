/*
 * Data holders for a position query. PositionReq carries the exchange id to send, and PositionResp
 * wraps a PositionData account summary whose swares list holds one SwaresBean per held line. Next
 * to its own fields, SwaresBean carries two query responses and two boolean flags. Its equality
 * uses only name, direction and id, so a line can be matched in collections whatever its prices.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.List;

public class PositionBean {
    public static class PositionReq {
        /**
         * No-arg construction leaves exchange_id at 0 until it is assigned.
         */
        public PositionReq() {
        }

        public PositionReq(int exchange_id) {
            this.exchange_id = exchange_id;
        }

        public int exchange_id;
    }

    public static class SwaresBean {
        public String trade_direction;
        public double sware_flat;
        public double present_price;
        public int sware_number;
        public double sware_avg_price;
        public double sware_flat_ratio;
        public double guaranteed_price;
        public String sware_name;
        public String sware_id;

        /**
         * These four fields take no part in equals or hashCode.
         */
        public boolean clearClosePosition;
        public boolean clearProfit;
        public ClosePositionQueryBean.ClosePositionQueryResp mClosePositionQueryResp;
        public ProfitLossQueryBean.ProfitLossQueryResp mProfitLossQueryResp;

        /**
         * Two entries are equal when sware_name, trade_direction and sware_id all match, with null
         * matching null. Prices, counts, flags and the attached responses are ignored, so a
         * refreshed entry for the same line equals the old one.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SwaresBean that = (SwaresBean) o;

            if (sware_name != null ? !sware_name.equals(that.sware_name) : that.sware_name != null)
                return false;
            if (trade_direction != null ? !trade_direction.equals(that.trade_direction) : that.trade_direction != null)
                return false;
            return !(sware_id != null ? !sware_id.equals(that.sware_id) : that.sware_id != null);

        }

        /**
         * Combines the same three fields as equals, with null counting as 0, so equal entries
         * always hash alike.
         */
        @Override
        public int hashCode() {
            int result = sware_name != null ? sware_name.hashCode() : 0;
            result = 31 * result + (trade_direction != null ? trade_direction.hashCode() : 0);
            result = 31 * result + (sware_id != null ? sware_id.hashCode() : 0);
            return result;
        }
    }

    public static class PositionResp {
        /**
         * Starts at 1 rather than Java's default 0 until it is overwritten.
         */
        public int exchange_id = 1;
        public PositionData data;
        public boolean isNet;
    }

    public static class PositionData {

        public double risk_ratio;
        public double total_flat;
        public String position_date;
        public List<SwaresBean> swares;
        public double asset_net_value;
        public double consult_flat;
        public int transferable_funds;
        public double available_funds;
        public boolean is_risk;
        public int stop_order_count;

    }
}
