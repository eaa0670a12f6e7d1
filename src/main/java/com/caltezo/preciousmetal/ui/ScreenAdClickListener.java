/*
 * Click handler for a screen ad dialog: a click opens the ad's link in WebActivity and then
 * dismisses the dialog. ApiConfig turns the link into a full URL. Instances come only from create,
 * which returns the plain OnClickListener type.
 */
package com.caltezo.preciousmetal.ui;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.caltezo.preciousmetal.net.bean.ScreenAdBean;
import com.caltezo.preciousmetal.net.config.ApiConfig;

final class ScreenAdClickListener implements View.OnClickListener {

    private final MainActivity activity;
    private final ScreenAdBean.ScreenAdResp resp;
    private final AppCompatDialog dialog;

    private ScreenAdClickListener(final MainActivity activity, final ScreenAdBean.ScreenAdResp resp, AppCompatDialog dialog) {
        this.activity = activity;
        this.resp = resp;
        this.dialog = dialog;
    }

    public static View.OnClickListener create(MainActivity activity, ScreenAdBean.ScreenAdResp resp, AppCompatDialog dialog) {
        return new ScreenAdClickListener(activity, resp, dialog);
    }

    @Override
    public final void onClick(View view) {
        // The link is read from resp when the click happens, not when the listener is created.
        WebActivity.launch(activity, ApiConfig.getFullUrl(resp.linktoUrl));
        dialog.dismiss();
    }
}
