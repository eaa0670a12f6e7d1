package com.caltezo.preciousmetal.ui;

import android.view.View;

import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.umeng.message.entity.UMessage;

/**
 * Click handler tied to one pushed UMessage and the BaseActivity it arrived on. Every click hands
 * both, with owner, to the same forwarding call.
 */
final class UMessageClickListener implements View.OnClickListener {

    private final MainActivity$3 owner;
    private final BaseActivity callback;
    private final UMessage message;

    private UMessageClickListener(final MainActivity$3 owner, BaseActivity callback, UMessage m) {
        this.owner = owner;
        this.callback = callback;
        this.message = m;
    }

    public static View.OnClickListener create(MainActivity$3 owner, BaseActivity callback, UMessage m) {
        return new UMessageClickListener(owner, callback, m);
    }

    @Override
    public final void onClick(View view) {
        MainActivity$3.access$3400(owner, callback, message);
    }
}
