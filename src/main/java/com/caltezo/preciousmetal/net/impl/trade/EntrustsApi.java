/*
 * Models the "intraday_entrusts" request. The constructor packs the exchange id, ware id,
 * before_id and limit into an EntrustsReq and passes it to setReq. The reply carries a list of
 * TradeBean.EntrustOrderBean, with the ware_id it refers to on the wrapper.
 */
package com.caltezo.preciousmetal.net.impl.trade;

import com.caltezo.preciousmetal.net.api.ApiRequest;
import com.caltezo.preciousmetal.net.impl.ApiBean;

import java.util.ArrayList;

/**
 * 盘口实时委托
 */
public class EntrustsApi extends ApiRequest<EntrustsApi.EntrustsReq, EntrustsApi.EntrustsResp> {

    @Override
    public String getKey() {
        return "intraday_entrusts";
    }

    public EntrustsApi(int exchangeId, String wareId, String beforeId, int limit) {
        setReq(new EntrustsReq(exchangeId, wareId, beforeId, limit));
    }

    public static class EntrustsReq extends ApiBean.DataReq {
        public String ware_id;
        public String before_id;
        public int limit;

        public EntrustsReq(int exchangeId, String wareId, String beforeId, int limit) {
            this.exchange_id = exchangeId;
            this.ware_id = wareId;
            this.before_id = beforeId;
            this.limit = limit;
        }
    }

    /**
     * The order list is the DataResp generic payload, while ware_id is declared on the response
     * wrapper itself.
     */
    public static class EntrustsResp extends ApiBean.DataResp<ArrayList<TradeBean.EntrustOrderBean>> {
        public String ware_id;
    }
}
