/*
 * Models the "market_data" request for one ware on one exchange. The constructor stores a
 * MarketDataReq through setReq, and the reply wraps a single MarketDataBean snapshot plus the
 * ware_id. The snapshot holds the latest price and timestamp, and the day's open, high, low,
 * volume and limit prices. It also holds the change against yesterday's close and three levels of
 * bid and ask prices, with their volumes in parallel lists.
 */
package com.caltezo.preciousmetal.net.impl.trade;

import com.caltezo.preciousmetal.net.api.ApiRequest;
import com.caltezo.preciousmetal.net.impl.ApiBean;

import java.util.ArrayList;

/**
 * 盘口实时行情
 */
public class MarketDataApi extends ApiRequest<MarketDataApi.MarketDataReq, MarketDataApi.MarketDataResp> {

    @Override
    public String getKey() {
        return "market_data";
    }

    public MarketDataApi(int exchangeId, String wareId) {
        setReq(new MarketDataReq(exchangeId, wareId));
    }

    public static class MarketDataReq extends ApiBean.DataReq {
        public String ware_id;

        public MarketDataReq(int exchangeId, String wareId) {
            this.exchange_id = exchangeId;
            this.ware_id = wareId;
        }
    }

    /**
     * The payload is one object, not a list, so one reply describes one ware.
     */
    public static class MarketDataResp extends ApiBean.DataResp<MarketDataBean> {
        public String ware_id;
    }

    public static class MarketDataBean {
        /**
         * Values of market_state: 0 for closed and 1 for open.
         */
        public static final int MARKET_STATE_CLOSE = 0;
        public static final int MARKET_STATE_OPEN = 1;
        /**
         * 最新价
         */
        public double price;
        /**
         * 时间戳
         */
        public long timestamp;
        /**
         * 市场开市状态
         */
        public int market_state;
        /**
         * 涨跌
         */
        public double net_change;
        /**
         * 涨跌幅 0.02 = 2%
         */
        public double net_change_percentage;
        /**
         * 昨收
         */
        public double yesterday_close;
        /**
         * Level 1 买价，买1~买3。
         */
        public ArrayList<Double> buy_price;
        /**
         * Level 1 买量，买1~买3。
         */
        public ArrayList<Integer> buy_volume;
        /**
         * Level 1 卖价，卖1~卖3。
         */
        public ArrayList<Double> sell_price;
        /**
         * Level 1 卖量，卖1~卖3。
         */
        public ArrayList<Integer> sell_volume;
        /**
         * 当日开盘价
         */
        public double open;
        /**
         * 当日最高价
         */
        public double high;
        /**
         * 当日最低价
         */
        public double low;
        /**
         * 当日成交总量
         */
        public double deal_volume;
        /**
         * 涨停价
         */
        public double limit_up;
        /**
         * 跌停价
         */
        public double limit_down;
    }
}
