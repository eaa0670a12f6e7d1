/*
 * Click handler for a guide step's cancel button. It sets the manager's cancelled flag before
 * dismissing, so the dismiss callback does not chain to the next step. It then reports the
 * one-based step number, step plus one, to the StepListener if one is set.
 */
package com.caltezo.preciousmetal.widget.guide;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private CancelClickListener(GuideManager manager) {
        this.manager = manager;
    }

    private final GuideManager manager;

    public static View.OnClickListener create(GuideManager manager) {
        return new CancelClickListener(manager);
    }

    @Override
    public final void onClick(View view) {
        manager.cancelled = true;
        manager.overlay.dismiss();
        if (manager.listener != null) {
            manager.listener.onCancel(manager.step + 1);
        }
    }
}
