/*
 * Request and response types for the economic calendar list. The request asks for pages of 25 from
 * startIndex for a selectedDate, and Resp is the list itself, so a reply is read as a bare list of
 * EconomicCalendarResp entries, each nesting an EconomicCalendarDetail.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

public class EconomicCalendarBean {
    public static class EconomicCalendarReq
    {

        public int pageLength=25;
        public int startIndex;
        public long selectedDate;
        public EconomicCalendarReq(int startIndex,long selectedDate) {
            this.startIndex=startIndex;
            this.selectedDate=selectedDate;
        }

    }

    public static class Resp extends  ArrayList<EconomicCalendarResp> {
    }

    public static class EconomicCalendarResp {

        public String publishedDate;
        public String label;
        public String previousValue;
        public String publishedTime;
        public String country;
        public String predictedValue;
        public String publishedValue;
        public String title;
        public String importance;
        public EconomicCalendarDetail economicCalendarContent;
        public int id;


    }
}
