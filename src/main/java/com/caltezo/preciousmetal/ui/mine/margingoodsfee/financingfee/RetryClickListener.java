/*
 * Click listener for the fee list's error view that makes the fragment reload its first page.
 * Instances are built only through create.
 */
package com.caltezo.preciousmetal.ui.mine.margingoodsfee.financingfee;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    private final FinancingFeeFragment fragment;

    private RetryClickListener(final FinancingFeeFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(final FinancingFeeFragment fragment) {
        return new RetryClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        fragment.loadFirstPage();
    }

}
