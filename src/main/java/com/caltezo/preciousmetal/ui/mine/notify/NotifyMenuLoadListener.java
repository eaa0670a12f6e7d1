/*
 * Scroll listener for NotifyMenuFragment: reaching the end calls loadMenus in mode 3, which
 * appends the response and re-sorts. Pull-to-refresh does nothing.
 */
package com.caltezo.preciousmetal.ui.mine.notify;

import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;

final class NotifyMenuLoadListener implements MaoRecyclerView.RefreshLoadListener {
    final NotifyMenuFragment fragment;

    NotifyMenuLoadListener(NotifyMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onLoadMore() {
        fragment.loadMenus(3);
    }
}
