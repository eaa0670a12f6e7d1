/*
 * Completion screen of account opening whose only button navigates to the trade/transfer route
 * through AppRouter and then finishes the hosting activity when the view's context resolves to
 * one. Navigation is requested before the activity closes.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.AppRouter;
import com.caltezo.preciousmetal.util.UiUtils;

public final class ExAccountCompleteView extends LinearLayout {

    public ExAccountCompleteView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.lyt_exaccount_complete, this, true);
        findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRouter.getInstance().navigate("trade/transfer");
                Activity activity = UiUtils.getActivity(view.getContext());
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
