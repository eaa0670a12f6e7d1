/*
 * Market quote query by list type: the TYPE_ constants select the list, a request may also carry
 * ware ids, and the response echoes the type with a list of DataBean quotes.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

public class MarketBean
{

    public static final int TYPE_HOME=1;
    public static final int TYPE_OPTIONAL=2;
    public static final int TYPE_NAN_EXCHANGE=3;//南交所
    public static final int TYPE_EXPONENT=4;//综合
    public static class MarketReq
    {

        public int type;
        /**
         * Starts as an empty list so the one-argument constructor never leaves it null; the
         * two-argument constructor replaces it with the caller's list as given.
         */
        public ArrayList<String> wareIds=new ArrayList<>();

        public MarketReq(int type)
        {
            this.type = type;
        }
        public MarketReq(int type,ArrayList<String> wareIds) {
            this.type = type;
            this.wareIds=wareIds;
        }

    }

    public static class MarketResp
    {

        public int type;
        public ArrayList<DataBean> data;


    }


    public static class DataBean
    {

        public double net_change_percentage;
        public boolean show_volume;
        public String color;
        public String name;
        public int exchange_id;
        public String ware_id;
        public double price;
        public String status;
        public double net_change;
        public String label;
    }
}
