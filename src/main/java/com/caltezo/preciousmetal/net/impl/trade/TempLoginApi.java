/*
 * Sends the "login_push" request with an empty TempLoginReq; neither type has fields, so the key
 * alone identifies the call.
 */
package com.caltezo.preciousmetal.net.impl.trade;

import com.caltezo.preciousmetal.net.api.ApiRequest;

/**
 * 交易登录用
 */
public class TempLoginApi extends ApiRequest<TempLoginApi.TempLoginReq, TempLoginApi.TempLoginResp> {
    @Override
    public String getKey() {
        return "login_push";
    }

    public TempLoginApi() {
        setReq(new TempLoginReq());
    }

    public static class TempLoginReq {

    }

    public static class TempLoginResp {

    }
}
