/*
 * Message history query: HuanXinMessageReq sends a timestamp and chat_id, and the response is a
 * bare list of message items. Each item nests a PayLoad whose bodies list holds message bodies and
 * whose ext map carries string pairs; a body has fields for type, msg, filename, url, secret,
 * length, file_length and a width and height size.
 */
package com.caltezo.preciousmetal.net.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuanXinMessageBean {

    public static class HuanXinMessageReq{

        public long timestamp;
        public String chat_id;

        public HuanXinMessageReq(long timestamp, String chat_id) {
            this.timestamp = timestamp;
            this.chat_id = chat_id;
        }
    }

    public static class HuanXinMessageResp extends ArrayList<HuanXinMessageItem> {

    }

    public static class HuanXinMessageItem {

        public String chat_type;
        public String direction;
        public String msg_id;
        public String from;
        public String to;
        public PayLoad payload;
        public long timestamp;

    }

    public static class PayLoad {

        /**
         * from and to appear both here and on the enclosing item.
         */
        public List<HuanXinMessageBody> bodies;
        public String from;
        public String to;
        public Map<String,String> ext;

    }

    public static class HuanXinMessageBody {

        public String type;
        public String msg;
        public String filename;
        public String url;
        public String secret;
        public int length;
        public long file_length;
        public SizeBody size;

    }

    public static class SizeBody {

        public int width;
        public int height;


    }
}
