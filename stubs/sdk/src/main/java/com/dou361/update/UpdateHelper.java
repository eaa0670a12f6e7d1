// Stand-in for the dou361 update library (jjdxm-update), which no registry here serves: a small
// working replacement with only the members the app calls.
package com.dou361.update;

import android.app.Activity;
import android.content.Context;

import com.dou361.update.listener.ForceListener;
import com.dou361.update.listener.UpdateListener;
import com.dou361.update.type.UpdateType;

/**
 * Holds the check settings; {@link #check(Activity)} hands them to {@link UpdateAgent}.
 */
public class UpdateHelper {
    private static UpdateHelper instance;
    Context context;
    UpdateType updateType = UpdateType.autoupdate;
    UpdateListener updateListener;
    ForceListener forceListener;
    String checkUrl;
    ParseData parser;
    int dialogLayout;

    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public static UpdateHelper getInstance() {
        if (instance == null) {
            instance = new UpdateHelper();
        }
        return instance;
    }

    public UpdateHelper setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
        return this;
    }

    public UpdateHelper setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    public UpdateHelper setForceListener(ForceListener forceListener) {
        this.forceListener = forceListener;
        return this;
    }

    public UpdateHelper setCheckUrl(String checkUrl) {
        this.checkUrl = checkUrl;
        return this;
    }

    public UpdateHelper setCheckJsonParser(ParseData parser) {
        this.parser = parser;
        return this;
    }

    /** The layout of the update dialog; 0 shows none. */
    public UpdateHelper setDialogLayout(int dialogLayout) {
        this.dialogLayout = dialogLayout;
        return this;
    }

    public int getDialogLayout() {
        return dialogLayout;
    }

    public ForceListener getForceListener() {
        return forceListener;
    }

    public void check(Activity activity) {
        UpdateAgent.getInstance().check(activity, this);
    }
}
