/*
 * Shapes for the ware list: an empty request, and a response that is itself an ArrayList of id and
 * name pairs.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

public class WareListBean {
    public static class WareItem {
        public String ware_id;
        public String ware_name;
    }

    public static class Req {
    }

    public static class Resp extends ArrayList<WareItem> {
    }
}
