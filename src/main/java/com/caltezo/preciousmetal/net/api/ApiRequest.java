package com.caltezo.preciousmetal.net.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One call under a key: the request body sent, and the response read back from a frame or body that
 * holds {key: {"result": resp}} or {key: {"error": ApiErrBody}}.
 *
 * @param <REQ>  request body type
 * @param <RESP> response type, taken from the subclass's type arguments
 */
public abstract class ApiRequest<REQ, RESP> {
    private REQ req;
    private RESP resp;

    public abstract String getKey();

    public REQ getReq() {
        return req;
    }

    public void setReq(REQ req) {
        this.req = req;
    }

    public RESP getResp() {
        return resp;
    }

    protected Type getRespType() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != ApiRequest.class) {
            type = ApiTypes.getRawType(type).getGenericSuperclass();
        }
        return ((ParameterizedType) type).getActualTypeArguments()[1];
    }

    /**
     * Reads this request's entry of a frame; a frame without the key leaves the response as it was.
     */
    public void decodeResponse(JSONObject frame) throws ApiException {
        JSONObject entry = frame.getJSONObject(getKey());
        if (entry == null) {
            return;
        }
        if (entry.containsKey("error")) {
            throw new ApiException(JSON.parseObject(entry.getString("error"), ApiException.ApiErrBody.class));
        }
        Object result = entry.get("result");
        Type type = getRespType();
        resp = result == null || type == Void.class ? null : (RESP) JSON.parseObject(JSON.toJSONString(result), type);
    }
}
