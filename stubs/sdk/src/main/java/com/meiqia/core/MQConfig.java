// Stand-in for the Meiqia customer-service SDK, which no registry here serves: a plain stand-in with
// only the members the app calls; no chat is rebuilt.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.callback.OnInitCallback;
import com.meiqia.meiqiasdk.util.MQUtils;

import java.util.UUID;

public class MQConfig {
    /** Gives this device a visitor id (kept in preferences) and reports it as the client id. */
    public static void init(Context context, String appKey, OnInitCallback callback) {
        String clientId = MQUtils.getString(context, "MQ_CLIENT_ID", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            MQUtils.putString(context, "MQ_CLIENT_ID", clientId);
        }
        if (callback != null) {
            callback.onSuccess(clientId);
        }
    }
}
