/*
 * Receives UpdateManager's check results for AboutActivity. With no update it shows a toast and
 * re-reads the stored version. On error it shows a retry toast. When an update exists it only
 * re-reads the version, so the update row gets its red point.
 */
package com.caltezo.preciousmetal.ui.mine.about;

import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.update.UpdateManager;

final class AboutUpdateCallback implements UpdateManager.UpdateCallback {
    final AboutActivity activity;

    AboutUpdateCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoUpdate() {
        // Toast and view updates are wrapped so that any exception is printed rather than thrown
        // back into UpdateManager.
        try {
            Toast.makeText(activity, R.string.latest_version, Toast.LENGTH_SHORT).show();
            activity.refreshVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckError() {
        try {
            Toast.makeText(activity, R.string.update_exception_please_try_again, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHasUpdate() {
        activity.refreshVersion();
    }
}
