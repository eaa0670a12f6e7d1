package com.caltezo.preciousmetal.widget.convenientbanner.holder;

import android.view.View;

/**
 * One banner page: creates its view once, then binds the data at a position into it.
 */
public interface PageHolder<T> {
    View createView();

    void update(int position);
}
