package com.caltezo.preciousmetal.ui.trade.buysell;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Click handler that forwards to BuySellView.selectLimitType with the fragment and popup captured at
 * construction.
 */
final class PopupConfirmClickListener implements View.OnClickListener {
    private final BuySellView fragment;
    private final PopupWindow popupWindow;

    PopupConfirmClickListener(BuySellView fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        fragment.selectLimitType(popupWindow);
    }
}
