/*
 * Click handler for the title description image of OptionalFragment. It shows a help popup
 * anchored to the clicked view, using the fragment's context and the optional_title_des string as
 * the text.
 */
package com.caltezo.preciousmetal.ui.market.optional;

import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.PopupHelper;

final class TitleDescClickListener implements View.OnClickListener {
    private final OptionalFragment fragment;

    private TitleDescClickListener(OptionalFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(OptionalFragment fragment) {
        return new TitleDescClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        PopupHelper.getInstance().showHelpPopup(fragment.getContext(), v, null,
                fragment.getString(R.string.optional_title_des), 1);
    }
}
