/*
 * Groups a trader's entrust orders by calendar day for display, and defines the request and
 * response shapes for the order history, revoke and place-order calls. format sorts the given list
 * newest first in place and then walks it once. It builds one OrderHisDataGroup per formatted day
 * and appends a flattened OrderHisDataItem to that day's group, using a map from day string to
 * group index to find groups that already exist. Because the sort runs first, groups come out
 * newest day first and the items within a day come out newest first.
 */
package com.caltezo.preciousmetal.net.impl.trade;

import com.caltezo.preciousmetal.net.impl.ApiBean;
import com.caltezo.preciousmetal.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易模块
 */
public class TradeBean {

    /**
     * 按日期分组历史委托转换为按日期分组已创建的一维显示列表
     */
    public static List<OrderHisDataGroup> format(List<EntrustOrderBean> entrusts) {
        // 按照创建时间排序
        sortDate(entrusts);

        // 日期对应的分组在集合中的列表索引
        Map<String, Integer> dateMap = new HashMap<>();
        // Groups are added in the order their day is first met, and dateMap records each group's
        // position here.
        List<OrderHisDataGroup> records = new ArrayList<>();

        // An empty input list yields an empty result list.
        for (int i = 0; i < entrusts.size(); i++) {

            EntrustOrderBean item = entrusts.get(i);
            // The day string is both the grouping key and the group's displayed date, so two
            // orders share a group exactly when this formatting gives the same text.
            String roughDate = DateUtils.formatTime(item.entrust_time, "yyyy年MM月dd日");
            String createTime = DateUtils.formatTime(item.entrust_time, "HH:mm:ss");
            String dealTime = DateUtils.formatTime(item.deal_time, "HH:mm:ss");

            // Example: sorted entrust times Day2 10:00, Day1 15:00, Day1 09:00 produce the groups
            // [Day2: 10:00] and [Day1: 15:00, 09:00]; the third order takes this branch and joins
            // the Day1 group at index 1.
            if (dateMap.containsKey(roughDate)) {
                OrderHisDataGroup dataGroup = records.get(dateMap.get(roughDate));
                OrderHisDataGroup.OrderHisDataItem orderHisDataItem = getOrderHisDataItem(item, createTime, dealTime);
                dataGroup.records.add(orderHisDataItem);
            } else {
                List<OrderHisDataGroup.OrderHisDataItem> ohdip = new ArrayList<>();
                ohdip.add(getOrderHisDataItem(item, createTime, dealTime));
                records.add(new OrderHisDataGroup(roughDate, ohdip));
                // The new group is the last element, so its index is size() - 1.
                dateMap.put(roughDate, records.size() - 1);
            }
        }

        return records;
    }

    /**
     * Copies the display fields of one order into a new item, taking the times already formatted;
     * entrust_id, order_no, ware_id, trader_id and exchange_id are not carried over.
     */
    private static OrderHisDataGroup.OrderHisDataItem getOrderHisDataItem(EntrustOrderBean item, String createTime, String dealTime) {
        OrderHisDataGroup.OrderHisDataItem oh = new OrderHisDataGroup.OrderHisDataItem();
        oh.createTime = createTime;
        oh.typeDesc = item.type_desc;
        oh.wareName = item.ware_name;
        oh.num = item.num;
        oh.price = item.price;
        oh.dealAvgPrice = item.deal_avg_price;
        oh.tmpMoney = item.tmp_money;
        oh.dealTime = dealTime;
        oh.statusDesc = item.status_desc;
        oh.entrustStatus = item.entrust_status;
        oh.buySale = item.buy_sale;
        oh.dealNum = item.deal_num;
        oh.bailMoney = item.bail_money;
        return oh;
    }

    /**
     * 排序对Entrust_time并将按照时间最新创建优先
     */
    private static void sortDate(List<EntrustOrderBean> set) {
        // Sorts the caller's list in place, so the list handed to format is reordered too and must
        // be modifiable.
        Collections.sort(set, new Comparator<EntrustOrderBean>() {
            @Override
            public final int compare(EntrustOrderBean current, EntrustOrderBean other) {

                // The swapped arguments give descending entrust_time, and Long.compare avoids the
                // overflow that subtracting two longs could cause. Collections.sort is stable, so
                // orders with equal times keep their input order.
                return Long.compare(other.entrust_time, current.entrust_time);
            }
        });
    }

    /**
     * 获得历史委托Resp
     */
    public static class GetHistoryOrderResp extends ApiBean.DataResp<ArrayList<EntrustOrderBean>> {

    }

    /**
     * 获得历史委托Req
     */
    public static class GetHistoryOrderReq extends ApiBean.DataReq {
        public String ware_id;// 商品id
        public int page_length;// 请求的记录条数（ =0 时默认50;最大100）
        public int startIndex;// 开始序号（0开始）

        /**
         * The constructor takes startIndex before page_length, the reverse of the field order, so
         * callers pass the start offset third and the page size fourth.
         */
        public GetHistoryOrderReq(int exchangeId, String wareId, int startIndex, int page_length) {
            this.exchange_id = exchangeId;
            this.ware_id = wareId;
            this.startIndex = startIndex;
            this.page_length = page_length;
        }
    }

    //==========================================

    /**
     * 撤委托Resp
     */
    public static class RevokeOrderResp extends ApiBean.DataResp<Void> {
    }

    /**
     * 撤销委托Req
     */
    public static class RevokeOrderReq extends ApiBean.DataReq {
        public String order_id;// 委托id

        public RevokeOrderReq(int exchangeId, String orderId) {
            this.exchange_id = exchangeId;
            this.order_id = orderId;
        }
    }
    //==========================================

    /**
     * 下委托Resp
     */
    public static class PlaceEntrustOrderResp extends ApiBean.DataResp<Void> {
        public String ware_id;
    }


    /**
     * 下委托Req
     */
    public static class PlaceEntrustOrderReq extends ApiBean.DataReq {
        /**
         * PlaceEntrustOrderReq has no constructor; callers set these fields and the inherited
         * exchange_id directly.
         */
        public String ware_id;// 商品id
        public String buy_sale;// 买入("0")/卖出("1")
        public double price;// 委托价（>=0）
        public int num;// 手数（>0）
        public int trade_type;// 交易方式（0:即时交易）
    }

    /**
     * Raw order record from the server. The price, average price and money values arrive as
     * strings, while entrust_time drives both the sort and the day grouping in format.
     */
    public static class EntrustOrderBean {
        // 委托id
        public String entrust_id;
        // 订单id
        public String order_no;
        public String ware_name;
        // 委托手数
        public int num;
        // 委托价
        public String price;
        // 买入("0")/卖出("1")
        public String buy_sale;
        // 成交均价
        public String deal_avg_price;
        // 当前浮动盈亏
        public String tmp_money;
        // 委托类型（0:即时交易）
        public int entrust_type;
        // 状态描述
        public String status_desc;
        // 交易类型描述
        public String type_desc;
        // 成交状态
        /*-1	已撤单	已撤销的委托，剩余委托手数自动失效退回
        0	待撮合	该交易方式未成交
        1	部分成交未撤单	部分匹配成交，剩余委托待撮合
        2	全部成交	委托完全成交
        3	部分成交已撤单	部分成交后撤销了委托，剩余委托手数自动失效退回*/
        public int entrust_status;
        // 商品id
        public String ware_id;
        // 交易商id
        public String trader_id;
        // 盈亏
        public String bail_money;
        // 成交时间（unix时间）
        public long deal_time;
        // 委托时间（unix时间）
        public long entrust_time;
        // 成交手数
        public int deal_num;
        // 交易所id
        public int exchange_id;
    }

    /**
     * 历史委托转换为按日期分组已创建的一维显示列表
     */
    public static class OrderHisDataGroup {
        /**
         * Holds the day text that format produces in the "yyyy年MM月dd日" pattern.
         */
        public String date;
        public List<OrderHisDataItem> records;

        /**
         * The list is stored as given, not copied; format keeps appending to it after
         * construction, so it must be a growable list.
         */
        public OrderHisDataGroup(String date, List<OrderHisDataItem> orderRecords) {
            this.date = date;
            this.records = orderRecords;
        }

        /**
         * Flattened display form of one EntrustOrderBean, with createTime and dealTime already
         * formatted as "HH:mm:ss".
         */
        public static class OrderHisDataItem {
            // 委托手数
            public int num;
            // 委托价
            public String price;
            // 买入("0")/卖出("1")
            public String buySale;
            // 成交均价
            public String dealAvgPrice;
            // 当前浮动盈亏
            public String tmpMoney;
            // 状态描述
            public String statusDesc;
            // 交易类型描述
            public String typeDesc;
            // 成交状态
            /*-1	已撤单	已撤销的委托，剩余委托手数自动失效退回
            0	待撮合	该交易方式未成交
            1	部分成交未撤单	部分匹配成交，剩余委托待撮合
            2	全部成交	委托完全成交
            3	部分成交已撤单	部分成交后撤销了委托，剩余委托手数自动失效退回*/
            public int entrustStatus;
            // 成交手数
            public int dealNum;
            public String bailMoney;
            // about time
            public String createTime;
            public String dealTime;
            public String wareName;
        }

    }
}
