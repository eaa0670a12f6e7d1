/*
 * Handles the end of the trading guide on a BuySellView: finishing or cancelling at any step
 * reports a Trade_Guide_Step event whose key says which one happened and whose value names the
 * step. It then writes false under the green_hands_guide preference key and clears the view's
 * guideView field.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.AnalyticsUtils;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.widget.guide.GuideManager;

import java.util.HashMap;
import java.util.Map;

final class GuideStepListener implements GuideManager.StepListener {

    private final BuySellView view;

    GuideStepListener(BuySellView buySellView) {
        view = buySellView;
    }

    @Override
    public void onFinish(int step) {
        Map<String, String> param = new HashMap<>();
        param.put(view.getContext().getString(R.string.complete_guide), view.getContext().getString(R.string.step_x, step));
        AnalyticsUtils.reportEvent("Trade_Guide_Step", param);

        // Written on both finish and cancel, so the preference ends up false however the guide
        // ends.
        SPUtils.put("green_hands_guide", false);
        view.guideView = null;
    }

    @Override
    public void onCancel(int step) {
        Map<String, String> param = new HashMap<>();
        param.put(view.getContext().getString(R.string.cancel_guide), view.getContext().getString(R.string.step_x, step));
        AnalyticsUtils.reportEvent("Trade_Guide_Step", param);

        SPUtils.put("green_hands_guide", false);
        view.guideView = null;
    }
}
