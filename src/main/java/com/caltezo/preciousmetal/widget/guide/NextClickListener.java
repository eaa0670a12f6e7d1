/*
 * Click handler for a guide step's next button. It only dismisses the current overlay; moving to
 * the following step happens in the dismiss callback that GuideManager installs, unless the walk
 * is cancelled or paused.
 */
package com.caltezo.preciousmetal.widget.guide;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
    private final GuideManager manager;

    private NextClickListener(GuideManager manager) {
        this.manager = manager;
    }

    public static View.OnClickListener create(GuideManager manager) {
        return new NextClickListener(manager);
    }

    @Override
    public final void onClick(View view) {
        manager.overlay.dismiss();
    }
}
