/*
 * Request with key logout_push, an empty Object payload and a Void response type.
 */
package com.caltezo.preciousmetal.net.impl;

import com.caltezo.preciousmetal.net.api.ApiRequest;

public class WsLogoutApi extends ApiRequest<Object, Void> {

    @Override
    public String getKey() {
        return "logout_push";
    }

    public WsLogoutApi() {
        this.setReq(new Object());
    }
}
