package com.caltezo.preciousmetal.net.api;

import com.alibaba.fastjson.JSONObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The requests of one body, by key; decode fills each one's response.
 */
public final class RequestConverter {
    private final Map<String, ApiRequest> requests = new LinkedHashMap<>();

    public void add(ApiRequest request) {
        requests.put(request.getKey(), request);
    }

    public ApiRequest getResult(String key) {
        return requests.get(key);
    }

    Collection<ApiRequest> getRequests() {
        return requests.values();
    }

    /**
     * The data part of a body or frame: {key: request body}; a call without a body sends {}, since
     * JSON drops a null entry and the key with it.
     */
    public JSONObject convert(ApiRequest request) {
        JSONObject data = new JSONObject();
        data.put(request.getKey(), request.getReq() == null ? new JSONObject() : request.getReq());
        return data;
    }
}
