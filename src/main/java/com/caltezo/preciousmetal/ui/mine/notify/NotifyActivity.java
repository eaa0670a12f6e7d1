/*
 * Screen for notifications, reachable through the router path /bafang/NotifyActivity or through
 * start, which launches it with an explicit intent. It opens with NotifyMenuFragment in
 * ll_container, and NotifyMenuFragment later swaps fragments into the id from getContainerId, so
 * the two must match.
 */
package com.caltezo.preciousmetal.ui.mine.notify;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.base.FragmentContainerActivity;

@Route(path = "/bafang/NotifyActivity")
public class NotifyActivity extends FragmentContainerActivity {

    @Override
    protected final int getLayoutId() {
        return R.layout.ac_notify;
    }

    @Override
    protected final int getContainerId() {
        return R.id.ll_container;
    }

    @Override
    protected final BaseFragment createFragment() {
        return NotifyMenuFragment.newInstance();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, NotifyActivity.class);
        context.startActivity(intent);
    }

}
