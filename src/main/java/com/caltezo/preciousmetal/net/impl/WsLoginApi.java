/*
 * Request with key login_push, an empty Object payload and a Void response type.
 */
package com.caltezo.preciousmetal.net.impl;

import com.caltezo.preciousmetal.net.api.ApiRequest;

public class WsLoginApi extends ApiRequest<Object, Void> {

    @Override
    public String getKey() {
        return "login_push";
    }

    public WsLoginApi() {
        this.setReq(new Object());
    }
}
