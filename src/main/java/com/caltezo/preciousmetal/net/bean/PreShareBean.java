/*
 * Request and response shapes for share content: ShareReq names an item by a long id and an int
 * type, and ShareResp returns a title, an image address, a link and body text.
 */
package com.caltezo.preciousmetal.net.bean;

import java.io.Serializable;

public class PreShareBean {

    /**
     * Int codes of the same kind as ShareReq.type, kept as plain constants rather than an enum.
     */
    public static final int SHARE_TYPE_IMPORTANT = 1;
    public static final int SHARE_TYPE_ENTRUST = 2;
    public static final int SHARE_TYPE_BANNER = 3;
    public static final int SHARE_TYPE_MINE_APP = 4;
    public static final int SHARE_TYPE_MINE_FRIEND = 6;
    public static final int SHARE_TYPE_SCHOOL = 7;

    /**
     * Serializable, so a request can go wherever Java serialization is required.
     */
    public static class ShareReq implements Serializable {
        public long share_id;
        public int type;

        public ShareReq(long share_id, int type) {
            this.share_id = share_id;
            this.type = type;
        }
    }

    public static class ShareResp {
        public String title;
        public String imageUrl;
        public String linkUrl;
        public String body;
    }
}
