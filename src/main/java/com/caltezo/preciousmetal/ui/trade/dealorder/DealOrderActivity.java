package com.caltezo.preciousmetal.ui.trade.dealorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.trade.dealorder.list.DealOrderFragment;

/**
 * 成交委托 / 全部委托界面: hosts DealOrderFragment, type 0 for today's deals and 1 for all entrusts.
 */
public class DealOrderActivity extends BaseActivity {

    public static void launch(Activity activity, int type) {
        Intent starter = new Intent(activity, DealOrderActivity.class);
        starter.putExtra("type", type);
        activity.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment brings its own app bar, so it fills the content view.
        DealOrderFragment fragment = DealOrderFragment.newInstance(getIntent().getIntExtra("type", 0));
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
