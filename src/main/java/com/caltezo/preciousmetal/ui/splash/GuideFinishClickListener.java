/*
 * Click handler for the guide's final button. It records the guide as seen under the "1.4.0"
 * preference key, which NavigateAction checks on later launches, then opens MainActivity with a
 * fade and finishes the hosting activity.
 */
package com.caltezo.preciousmetal.ui.splash;

import android.view.View;

import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.util.SPUtils;

/**
 * 引导页完成点击监听器
 */
final class GuideFinishClickListener implements View.OnClickListener {

    private final GuideFragment fragment;

    /**
     * Instances come only from create.
     */
    private GuideFinishClickListener(GuideFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GuideFragment fragment) {
        return new GuideFinishClickListener(fragment);
    }


    @Override
    public void onClick(View v) {
        SPUtils.put("1.4.0", true);
        MainActivity.start(fragment.getActivity());
        fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        fragment.getActivity().finish();
    }
}
