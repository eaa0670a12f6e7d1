/*
 * An empty request type and a response holding chat_room and password strings.
 */
package com.caltezo.preciousmetal.net.bean;

public class HuanXinConfigBean {

    public static class HuanXinConfigReq{

    }

    public static class HuanXinConfigResp {

        public String chat_room;
        public String password;

    }
}
