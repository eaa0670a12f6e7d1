/*
 * Decides how each incoming push message becomes a system notification. A message with builder id
 * 1 that arrives while the app is in the foreground is posted on RxBus with code 10035, and an
 * empty notification is returned. Every other message counts as unread unless its "redPoint" extra
 * equals 1, and gets the library's default notification.
 */
package com.caltezo.preciousmetal.util;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;

import com.caltezo.preciousmetal.optional.RxBus;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public final class MessageHandler extends UmengMessageHandler {
    final PushManager manager;

    public MessageHandler(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public final Notification getNotification(Context context, UMessage uMessage) {
        Notification notification = null;
        switch (uMessage.builder_id) {
            case 1:
                // in the foreground the message is posted in-app and an empty notification is returned
                if (PushManager.isAppForeground(context)) {
                    RxBus.postEvent(uMessage, 10035);
                    notification = new Notification.Builder(context).build();
                    break;
                }
            default:
                if (TextUtils.isEmpty(uMessage.extra.get("redPoint")) || Integer.parseInt(uMessage.extra.get("redPoint")) != 1) {
                    ++this.manager.unreadCount;
                }
                notification = super.getNotification(context, uMessage);
                break;
        }
        return notification;
    }
}
