/*
 * Handles a tap on a custom-action notification by passing the message to
 * PushManager.handleNotification. When the app is not in the foreground it launches the app first.
 * It then handles the message right away if the application is already initialized, or else waits
 * for a local "umeng_notify_push" broadcast.
 */
package com.caltezo.preciousmetal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public final class NotificationClickHandler extends UmengNotificationClickHandler {
    final PushManager manager;

    public NotificationClickHandler(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public final void dealWithCustomAction(final Context context, final UMessage message) {
        if (PushManager.isAppForeground(context)) {
            PushManager.handleNotification(context, message);
        } else {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage("com.caltezo.preciousmetal");
            // Clearing the package leaves the launch intent without a package restriction.
            launch.setPackage(null);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);

            if (BaseApplication.isInitialized) {
                PushManager.handleNotification(context, message);
                return;
            }

            // The receiver is registered here and not unregistered, so the message is handled on
            // each matching broadcast.
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PushManager.handleNotification(context, message);
                }
            };
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("umeng_notify_push"));
        }
    }

}
