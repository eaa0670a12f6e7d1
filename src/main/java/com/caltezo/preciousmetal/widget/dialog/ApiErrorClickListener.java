/*
 * Click handler that closes a dialog and then asks the app router to open the url carried by an
 * API error body; create pairs the dialog with the body so a dialog button can be bound to it.
 */
package com.caltezo.preciousmetal.widget.dialog;

import android.view.View;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.util.AppRouter;

public final class ApiErrorClickListener implements View.OnClickListener {
    private final PreciousDialog dialog;
    private final ApiException.ApiErrBody body;

    private ApiErrorClickListener(PreciousDialog dialog, ApiException.ApiErrBody apiErrBody) {
        this.dialog = dialog;
        this.body = apiErrBody;
    }

    public static View.OnClickListener create(PreciousDialog dialog, ApiException.ApiErrBody body) {
        return new ApiErrorClickListener(dialog, body);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before navigating, so it is not left open over the screen being
        // opened.
        dialog.dismiss();
        AppRouter.getInstance().navigate(body.url);
    }
}
