/*
 * An empty request and a reply that is a bare list of quote rows; this DataBean is a narrower copy
 * of MarketBean.DataBean without color, status and label.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

public class OptionalBean
{
    public static class OptionalReq
    {
    }

    public static class OptionalResp extends ArrayList<DataBean>
    {
    }


    public static class DataBean
    {

        public String name;
        public double net_change_percentage;
        public double price;
        public String ware_id;
        public boolean show_volume;
        public int exchange_id;
        public double net_change;
    }
}
