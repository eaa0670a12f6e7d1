/*
 * Click handler for NotifyDesFragment's error view. A tap calls refresh, which resets the cursor
 * to "0" and reloads the first page, replacing the list.
 */
package com.caltezo.preciousmetal.ui.mine.notify;

import android.view.View;

final class NotifyDesRetryListener implements View.OnClickListener {
    private final NotifyDesFragment fragment;

    private NotifyDesRetryListener(NotifyDesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(NotifyDesFragment fragment) {
        return new NotifyDesRetryListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        fragment.refresh();
    }
}
