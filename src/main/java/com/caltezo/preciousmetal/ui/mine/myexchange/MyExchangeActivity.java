/*
 * Hosts the exchange screen as a fragment container activity, reachable by its router path or by
 * the static start helper. Its first fragment is a MyExchangeFragment placed in fl_container. As a
 * FragmentSwitcher it lets other code swap the shown fragment, tagging each one with its class's
 * simple name.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.FragmentSwitcher;
import com.caltezo.preciousmetal.ui.base.FragmentContainerActivity;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.mine.myexchange.exchange.MyExchangeFragment;

@Route(path = "/bafang/MyExchangeActivity")
public class MyExchangeActivity extends FragmentContainerActivity implements FragmentSwitcher {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyExchangeActivity.class));
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_my_exchange;
    }

    @Override
    public final void replaceFragment(BaseFragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // but the swap may then be lost if the activity is restored.
        this.getSupportFragmentManager().beginTransaction().replace(this.getContainerId(), fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    protected final BaseFragment createFragment() {
        return MyExchangeFragment.newInstance();
    }

    @Override
    protected final int getContainerId() {
        return R.id.fl_container;
    }
}
