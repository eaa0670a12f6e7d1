/*
 * Resp is a bare list of ExchangeInfo entries, each giving an exchange's title, id, introduction
 * link, icon, bank_card and traderId plus an h5_list of url and title ButtonInfo pairs.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

public class ExchangeManageBean
{
    public static class ExchangeInfo
    {

        public String title;
        public int exchange_id;
        public String introduction_url;
        public String icon;
        public String bank_card;
        public String traderId;
        public ArrayList<ButtonInfo> h5_list;
    }

    public static class ButtonInfo
    {

        public String url;
        public String title;

    }

    public static class Resp extends ArrayList<ExchangeInfo>
    {


    }
}
