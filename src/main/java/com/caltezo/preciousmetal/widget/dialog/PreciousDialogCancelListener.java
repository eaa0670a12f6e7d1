/*
 * On cancel of a dialog, takes the activity held in BaseApplication.cachedRef and, under that
 * activity's lock, clears its request states and pending requests.
 */
package com.caltezo.preciousmetal.widget.dialog;

import android.content.DialogInterface;

import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;

public final class PreciousDialogCancelListener implements DialogInterface.OnCancelListener {
    final PreciousDialog dialog;

    public PreciousDialogCancelListener(final PreciousDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(final DialogInterface dialogInterface) {
        // Does nothing when no reference is cached or the reference holds null.
        if (BaseApplication.cachedRef != null && BaseApplication.cachedRef.get() != null) {
            final BaseActivity baseActivity = BaseApplication.cachedRef.get();
            baseActivity.lock.lock();
            // Both collections are cleared under one lock, so code that takes the same lock sees
            // them emptied together.
            baseActivity.requestStates.clear();
            baseActivity.pendingRequests.clear();
            baseActivity.lock.unlock();
        }
    }
}
