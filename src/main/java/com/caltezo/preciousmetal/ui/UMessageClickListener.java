package com.caltezo.preciousmetal.ui;

import android.view.View;

import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.util.PushManager;
import com.umeng.message.entity.UMessage;

/**
 * Click handler tied to one pushed UMessage and the BaseActivity it arrived on: a click closes
 * owner's message dialog and hands both to PushManager.
 */
final class UMessageClickListener implements View.OnClickListener {

    private final MainActivity owner;
    private final BaseActivity callback;
    private final UMessage message;

    private UMessageClickListener(final MainActivity owner, BaseActivity callback, UMessage m) {
        this.owner = owner;
        this.callback = callback;
        this.message = m;
    }

    public static View.OnClickListener create(MainActivity owner, BaseActivity callback, UMessage m) {
        return new UMessageClickListener(owner, callback, m);
    }

    @Override
    public final void onClick(View view) {
        owner.dialog.dismiss();
        PushManager.getInstance();
        PushManager.handleNotification(callback, message);
    }
}
