/*
 * Handles the "window" bridge uri: nav routes a non-empty URL from the message data through
 * AppRouter, and close tells onClose whether the data is exactly "true". Other methods do nothing,
 * and because handle is final, subclasses supply only onClose.
 */
package com.caltezo.preciousmetal.widget.web;

import android.text.TextUtils;

import com.caltezo.jsbridge.HandlerFactory;
import com.caltezo.jsbridge.JsHandler;
import com.caltezo.jsbridge.Message;
import com.caltezo.preciousmetal.util.AppRouter;

public abstract class WindowActionHandler implements JsHandler {
    @Override
    public final void handle(HandlerFactory factory, Message message) {
        String action = message.method;
        switch (action) {
            case "nav":
                String navUrl = message.data;
                if (!TextUtils.isEmpty(navUrl)) {
                    AppRouter.getInstance();
                    AppRouter.navigate(navUrl);
                }
                break;
            case "close":
                onClose("true".equals(message.data));
                break;
        }
    }

    public abstract void onClose(boolean isSuccess);

}
