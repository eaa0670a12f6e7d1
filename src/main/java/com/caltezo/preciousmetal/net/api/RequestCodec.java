package com.caltezo.preciousmetal.net.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caltezo.preciousmetal.util.AccountSession;

/**
 * The HTTP body of a batch of requests, and the decoding of the answer into each request. An answer
 * may carry the user's token beside the keys (a login does); the session keeps it.
 */
public final class RequestCodec {

    public static String encode(RequestConverter converter) {
        JSONObject data = new JSONObject();
        for (ApiRequest request : converter.getRequests()) {
            data.putAll(converter.convert(request));
        }
        return RequestWrapper.wrap(data);
    }

    /**
     * Throws the first error the answer holds.
     */
    public static void decode(RequestConverter converter, String body) throws ApiException {
        JSONObject answer = JSON.parseObject(body);
        if (answer == null) {
            throw new ApiException(3);
        }
        String token = answer.getString("token");
        if (token != null) {
            AccountSession.SessionHolder.get().updateToken(token);
        }
        for (ApiRequest request : converter.getRequests()) {
            request.decodeResponse(answer);
        }
    }
}
