/*
 * Retry handler for the notification menu's error view: a tap reloads the menus in mode 1, which
 * clears the list before adding the response.
 */
package com.caltezo.preciousmetal.ui.mine.notify;

import android.view.View;

final class MenuRetryClickListener implements View.OnClickListener {
    private final NotifyMenuFragment fragment;

    private MenuRetryClickListener(NotifyMenuFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(NotifyMenuFragment fragment) {
        return new MenuRetryClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        fragment.loadMenus(1);
    }
}
