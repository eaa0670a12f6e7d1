/*
 * Opens the link of the current activity bean in the web view when clicked, resolving it to a full
 * URL first.
 */
package com.caltezo.preciousmetal.ui.home;

import android.view.View;

import com.caltezo.preciousmetal.net.config.ApiConfig;

final class ActionClickListener implements View.OnClickListener {

    private final HomeFragmentPresenter presenter;

    ActionClickListener(HomeFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // The presenter's actionBean is read at click time, so it reflects the latest first-page
        // load; a null bean throws and the exception is only printed.
        HomeFragmentPresenter p = presenter;
        try {
            p.view.openWeb(ApiConfig.getFullUrl(p.actionBean.linktoUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
