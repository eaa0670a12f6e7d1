/*
 * Dismiss listener for the signing progress dialog that finishes the hosting activity only if the
 * view's signing flag is still true; StateCallback clears the flag first on failure or completion.
 * Instances come from create.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.caltezo.preciousmetal.util.UiUtils;

final class DismissFinisher implements DialogInterface.OnDismissListener {
    private final BankAccountView view;

    private DismissFinisher(BankAccountView view) {
        this.view = view;
    }

    public static DialogInterface.OnDismissListener create(BankAccountView view) {
        return new DismissFinisher(view);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (view.signing) {
            Activity activity = UiUtils.getActivity(view.getContext());
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
