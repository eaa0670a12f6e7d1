/*
 * Models the "order_pre_query" request, which asks how many lots can currently be bought or sold
 * for a ware. The constructor wraps the exchange id, ware id and direction flag in an
 * OrderPreQueryReq for setReq. The reply's TradePreQueryBean gives max_num for that direction.
 */
package com.caltezo.preciousmetal.net.impl.trade;

import com.caltezo.preciousmetal.net.api.ApiRequest;
import com.caltezo.preciousmetal.net.impl.ApiBean;

/**
 * 当前买入/卖出的额外信息：最大可买入/卖出数量。
 */
public class OrderPreQueryApi extends ApiRequest<OrderPreQueryApi.OrderPreQueryReq, OrderPreQueryApi.OrderPreQueryResp> {

    @Override
    public String getKey() {
        return "order_pre_query";
    }

    /**
     * buySale is a string, "0" for buy and "1" for sell, and is stored unchanged as buy_or_sale.
     */
    public OrderPreQueryApi(int exchangeId, String wareId, String buySale) {
        setReq(new OrderPreQueryReq(exchangeId, wareId, buySale));
    }

    public static class OrderPreQueryReq extends ApiBean.DataReq {
        public String ware_id;
        /**
         * 0：买入,1：卖出
         */
        public String buy_or_sale;

        public OrderPreQueryReq(int exchangeId, String wareId, String buySale) {
            this.exchange_id = exchangeId;
            this.ware_id = wareId;
            this.buy_or_sale = buySale;
        }
    }

    public static class OrderPreQueryResp extends ApiBean.DataResp<TradePreQueryBean> {
        public String ware_id;
    }

    public static class TradePreQueryBean {
        /**
         * 当前买入：最大可买入数量，当前卖出：最大可卖出数量
         */
        public int max_num;
    }
}
