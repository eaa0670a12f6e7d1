/*
 * Scroll listener for NotifyDesFragment: reaching the end requests the next page in append mode 3
 * from the fragment's current lastMsgId. Pull-to-refresh sends no request.
 */
package com.caltezo.preciousmetal.ui.mine.notify;

import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;

final class NotifyDesLoadListener implements MaoRecyclerView.RefreshLoadListener {
    final NotifyDesFragment fragment;

    NotifyDesLoadListener(NotifyDesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onLoadMore() {
        fragment.requestNotifies(fragment.lastMsgId, 3);
    }
}
