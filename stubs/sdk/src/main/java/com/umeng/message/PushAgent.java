/*
 * Stand-in for Umeng push (com.umeng.sdk:push), whose classes fail bytecode verification once
 * Robolectric instruments them. Push is an outside service: registering gives this install a device
 * token, aliases are kept here, and a message arrives only through deliver/click, which stand in for
 * the push service (a test calls them).
 */
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Map<String, String> aliases = new HashMap<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private String registrationId;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        registrationId = preferences.getString("token", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", registrationId).apply();
        }
        callback.onSuccess(registrationId);
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        callback.onMessage(true, "alias " + alias);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.remove(type);
        callback.onMessage(true, "alias " + alias);
    }

    public String getAlias(String type) {
        return aliases.get(type);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    /**
     * A message arrives: the handler decides what to show and builds the notification.
     */
    public Notification deliver(UMessage message) {
        return messageHandler.getNotification(context, message);
    }

    /**
     * The user taps the notification of a message.
     */
    public void click(UMessage message) {
        clickHandler.dealWithCustomAction(context, message);
    }
}
