// Stand-in for the Meiqia customer-service SDK, which no registry here serves: a plain stand-in with
// only the members the app calls; no chat is rebuilt.
package com.meiqia.core.callback;

public interface OnInitCallback {
    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
