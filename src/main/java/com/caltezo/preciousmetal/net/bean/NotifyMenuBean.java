/*
 * The request sends only init_time; the reply is a bare list of Notify rows, a type distinct from
 * NotifyDesBean.Notify, each with content, userId, title, created_time and type.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

/**
 * 系统消息-未读通知各个分类
 */
public class NotifyMenuBean {

    public static class NotifyMenuReq {

        public long init_time;

        public NotifyMenuReq(long init_time) {
            this.init_time = init_time;
        }

    }

    public static class NotifyMenuResp extends ArrayList<Notify> {

    }


    public static class Notify {

        public String content;
        public int userId;
        public String title;
        public long created_time;
        public int type;

    }
}
