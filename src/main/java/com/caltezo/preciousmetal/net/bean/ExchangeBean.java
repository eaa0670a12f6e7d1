/*
 * Account summary for one exchange: ExchangeReq names the exchange by a string id, unlike most
 * beans here that use an int, and ExchangeResp returns that id with an Exchange record of fund,
 * margin, fee and asset totals. The Exchange record also carries asset_map, which despite its name
 * is a list of AssetItem entries, each pairing an asset name and value with item_extra, a color
 * and a percent.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

public class ExchangeBean {
    public static class ExchangeReq{

        public String exchange_id;

        public ExchangeReq(String exchange_id) {
            this.exchange_id = exchange_id;
        }
    }

    public static class ExchangeResp{

        public String exchange_id;
        public Exchange data;



    }

    public static class Exchange {

        public double activity_amount;
        public double asset_net_value;
        public double available_funds;
        public double consult_flat;
        public double deal_amount;
        public int deal_count;
        public double deal_fee;
        public double fin_goods_fee;
        public double financing_fee;
        public long position_date;
        public double position_margin;
        public double total_asset;
        public double total_flat;
        public double with_holding_margin;
        public ArrayList<AssetItem> asset_map ;

    }
    public static class AssetItem  {

        public String asset_name;
        public double asset_value;
        public String item_extra;
        public String color;
        public double percent;

    }
}
