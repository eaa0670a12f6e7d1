/*
 * Paged news list: the request asks for 25 items from startIndex, and Resp is a bare list of
 * ImportantNewsResp, the same item type HomeBean uses for its news.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

public class ImportantNewsBean {



    public static class ImportantNewsReq
    {

        public int pageLength=25;
        public int startIndex;
        public ImportantNewsReq(int startIndex) {
            this.startIndex=startIndex;
        }

    }
    public static class Resp extends  ArrayList<ImportantNewsResp> {
    }
    public static class ImportantNewsResp
    {
        public int id;
        public String title;
        public String publishTime;
        public String imageUrl;
        public String locationLink;
    }
}
