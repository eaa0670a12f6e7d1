/*
 * Listens for UpdateDialogActivity being destroyed. The first time that happens while
 * ForceUpdateState.dialogShown is false, it sets the flag and posts bus code 10011 with no
 * payload. Every other lifecycle callback does nothing. The state object comes from the caller, so
 * the flag is shared with it.
 */
package com.caltezo.preciousmetal.util.update;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dou361.update.view.UpdateDialogActivity;
import com.caltezo.preciousmetal.optional.RxBus;

public final class UpdateDialogLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    final ForceUpdateState state;

    public UpdateDialogLifecycleCallbacks(ForceUpdateState forceUpdateState) {
        this.state = forceUpdateState;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }

    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // The flag is set before posting, so any later destroyed dialog posts nothing.
        if (activity instanceof UpdateDialogActivity && !this.state.dialogShown) {
            this.state.dialogShown = true;
            RxBus.postEvent(null, 10011);
        }
    }
}
