package com.caltezo.preciousmetal.net.api;

import java.lang.reflect.Type;

/**
 * A request built at run time by the service proxies: key, body and response class given.
 */
public final class ApiRequest2<REQ, RESP> extends ApiRequest<REQ, RESP> {
    private String key;
    private Class<RESP> respClass;

    public static <REQ, RESP> ApiRequest2<REQ, RESP> create(String key, REQ req, Class<RESP> respClass) {
        ApiRequest2<REQ, RESP> request = new ApiRequest2<>();
        request.key = key;
        request.respClass = respClass;
        request.setReq(req);
        return request;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    protected Type getRespType() {
        return respClass;
    }
}
