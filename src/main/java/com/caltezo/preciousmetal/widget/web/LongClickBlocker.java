/*
 * Shared, stateless listener that consumes every long click by returning true, so views using it
 * skip their own long-press handling.
 */
package com.caltezo.preciousmetal.widget.web;

import android.view.View;

final class LongClickBlocker implements View.OnLongClickListener {
    private LongClickBlocker() {

    }

    private final static View.OnLongClickListener INSTANCE = new LongClickBlocker();

    public static View.OnLongClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
