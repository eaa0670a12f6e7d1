/*
 * Hosts the profit-stop order screens. start launches the activity, and onCreate places a
 * ProfitStopFragment in "READY" mode into fl_container. The back key first pops fragments pushed
 * onto the back stack, such as the history list opened from that fragment, and finishes only when
 * none remain.
 */
package com.caltezo.preciousmetal.ui.trade.profitstop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.trade.profitstop.mvp.ProfitStopFragment;

/**
 * 已设止盈止损界面
 */

@Route(path = "/bafang/ProfitStopActivity")
public class ProfitStopActivity extends BaseActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, ProfitStopActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_stop);

        // The "type" argument selects the fragment's mode; the fragment reads it in onViewCreated.
        ProfitStopFragment fragment = ProfitStopFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("type", "READY");
        fragment.setArguments(bundle);

        // The first fragment is added without addToBackStack, so it is the base screen.
        // commitAllowingStateLoss does not throw if state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Entries exist only after a fragment was added with addToBackStack. Popping one returns
        // to the READY list instead of closing the activity.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
