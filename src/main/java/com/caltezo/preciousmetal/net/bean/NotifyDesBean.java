/*
 * The request pages by before_id, init_time and limit within one type, and the response is a bare
 * list of Notify entries, each with content, title, created_time, type, custom and msg_id.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;

/**
 * 系统消息-未读具体分类-接口
 */
public class NotifyDesBean {

    public static class NotifyDesReq {

        public String before_id;
        public long init_time;
        public int limit;
        public int type;

        public NotifyDesReq(String before_id, long init_time, int limit, int type) {
            this.before_id = before_id;
            this.init_time = init_time;
            this.limit = limit;
            this.type = type;
        }
    }

    public static class NotifyDesResp extends ArrayList<Notify> {



    }



    public static class Notify {

        public String content;
        public String title;
        public long created_time;
        public int type;
        public String custom;
        public String msg_id;

    }
}
