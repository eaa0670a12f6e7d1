/*
 * Describes the "k_line" candlestick request and turns its reply into chart points. getSubKey
 * builds a subscription key that includes the request's exchange, ware and period. KLineData holds
 * rows of doubles newest first. toChartData turns those rows into DataPoint objects oldest first
 * and skips rows of unexpected length.
 */
package com.caltezo.preciousmetal.net.impl.trade.kline;

import com.caltezo.chart.data.DataPoint;
import com.caltezo.preciousmetal.net.api.ApiRequest;
import com.caltezo.preciousmetal.net.impl.ApiBean;
import com.caltezo.preciousmetal.net.proxy.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class KLineApi extends ApiRequest<KLineApi.KLineReq, KLineApi.KLineResp>
        implements SubscriptionManager.SubKeyProvider {

    @Override
    public String getSubKey() {
        // Example: exchange_id 2, ware_id "W1" and type "1M" give "k_line2W11M", with the parts
        // joined without a separator. When no request is set, the bare key "k_line" is returned.
        String subKey;
        if (getReq() == null) {
            subKey = getKey();
        } else {
            KLineReq req = getReq();
            subKey = getKey() + req.exchange_id + req.ware_id + req.type;
        }
        return subKey;
    }

    @Override
    public String getKey() {
        return "k_line";
    }

    public static class KLineReq extends ApiBean.DataReq {
        /**
         * Starts at 1 unless a caller changes it; type and ware_id have no defaults and start
         * null.
         */
        public int direction = 1; // 0从当前时间向前取KLine,1从当前时间向后取KLine,默认为1
        public String type; // KLine类型（"1M","3M","5M","15M","30M","1H","2H","4H","1D","2D","3D","1W","1MON"）
        public long timestamp; // 数据的开始时间
        public int limit; // 获取数据的数目
        public String ware_id;
    }

    public static class KLineResp extends ApiBean.DataResp<KLineData> {
        public String ware_id;
        public String type;// K线的类别1M 一分钟,3M 三分钟,5M 五分钟,15M 十五分钟,30M 30分钟
        // 1H 小时,2H 2小时,4H 4小时,1D 日,1W 周,1MON 月
    }

    /**
     * Each inner list is one row of numbers; only rows of five or six values become chart points.
     */
    public static class KLineData extends ArrayList<ArrayList<Double>> {

        public KLineData() {
            super();
        }

        /**
         * Example: rows [A with six values, B with five, C with four] yield [B, A]; C is dropped,
         * and B gets 0.0 as its sixth argument.
         */
        public List<DataPoint> toChartData() {
            List<DataPoint> result = new ArrayList<DataPoint>();

            // entry is a sequence from newest to oldest, so iterate in reverse
            for (int i = this.size() - 1; i >= 0; i--) {
                List<Double> entry = this.get(i);
                DataPoint dataPoint = null;

                // The first value is truncated to a long. Five values are padded with 0.0, six
                // pass through unchanged, and any other length leaves dataPoint null so the row is
                // skipped.
                switch (entry.size()) {
                    case 5:
                        dataPoint = new DataPoint(entry.get(0).longValue(), entry.get(1), entry.get(2),
                                entry.get(3), entry.get(4), 0.0);
                        break;
                    case 6:
                        dataPoint = new DataPoint(entry.get(0).longValue(), entry.get(1), entry.get(2),
                                entry.get(3), entry.get(4), entry.get(5));
                        break;
                    default:
                }

                if (dataPoint != null) {
                    result.add(dataPoint);
                }

            }
            return result;
        }
    }
}
