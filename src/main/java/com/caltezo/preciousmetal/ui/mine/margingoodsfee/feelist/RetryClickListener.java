/*
 * Click listener on the error view that reloads the goods fee list from the first page with zero
 * dates; instances are made only through create.
 */
package com.caltezo.preciousmetal.ui.mine.margingoodsfee.feelist;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final GoodsFeeFragment fragment;

    private RetryClickListener(GoodsFeeFragment fragment) {
        this.fragment = fragment;
    }
    
    public static View.OnClickListener create(GoodsFeeFragment fragment) {
        return new RetryClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
    
}
