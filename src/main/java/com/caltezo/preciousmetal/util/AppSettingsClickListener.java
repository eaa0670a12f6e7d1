/*
 * Dialog button handler that opens the system's application details page for this package,
 * whichever button was pressed.
 */
package com.caltezo.preciousmetal.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page of the system settings, where a denied permission can be granted.
 */
final class AppSettingsClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final Context context;

    AppSettingsClickListener(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A package: URI built from the context's package name tells the settings app which app to
        // show; the activity then starts it.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        activity.startActivity(intent);
    }
}
