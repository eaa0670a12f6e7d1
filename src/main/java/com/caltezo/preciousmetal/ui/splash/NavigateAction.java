/*
 * Runs when the splash timer fires. If the guide-seen flag under "1.4.0" is set, it opens
 * MainActivity with a fade and finishes the splash activity; otherwise it swaps GuideFragment into
 * the hosting container.
 */
package com.caltezo.preciousmetal.ui.splash;

import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.base.FragmentContainerActivity;
import com.caltezo.preciousmetal.util.SPUtils;

/**
 * 显示下一个页面
 */
final class NavigateAction implements rx.functions.Action1 {
    private final SplashPicFragment activity;

    NavigateAction(SplashPicFragment activity) {
        this.activity = activity;
    }
    @Override
    public void call(Object o) {
        // Defaults to false, so a fresh install goes to the guide.
        if (SPUtils.getBoolean("1.4.0", false)) {
            MainActivity.start(activity.getActivity());
            activity.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activity.getActivity().finish();
        } else {
            ((FragmentContainerActivity) activity.getActivity()).showFragment(new GuideFragment());
        }
    }
}
