/*
 * Models the "market_meta_data" request for one ware on one exchange. The constructor stores a
 * MarketMetaDataReq through setReq. The reply's MarketMetaData gives the ware's display name and a
 * flat list of market open and close timestamps.
 */
package com.caltezo.preciousmetal.net.impl.trade.kline;

import com.caltezo.preciousmetal.net.api.ApiRequest;
import com.caltezo.preciousmetal.net.impl.ApiBean;

import java.util.ArrayList;

public class MarketMetaDataApi extends ApiRequest<MarketMetaDataApi.MarketMetaDataReq, MarketMetaDataApi.MarketMetaDataResp> {

    @Override
    public String getKey() {
        return "market_meta_data";
    }


    public MarketMetaDataApi(int exchangeId, String wareId) {
        setReq(new MarketMetaDataReq(exchangeId, wareId));
    }


    public static class MarketMetaDataReq extends ApiBean.DataReq {
        public String ware_id;

        public MarketMetaDataReq(int exchangeId, String wareId) {
            this.exchange_id = exchangeId;
            this.ware_id = wareId;
        }
    }

    public static class MarketMetaDataResp extends ApiBean.DataResp<MarketMetaData> {
        public String ware_id;
    }

    /**
     * Because market_time always has an even length, it splits into consecutive pairs of
     * timestamps.
     */
    public static class MarketMetaData {
        // 开市休市时间戳，长度一定是偶数，即(闭市,开市)有一个即不是最后的元素
        public ArrayList<Long> market_time;
        public String ware_name;
    }
}
