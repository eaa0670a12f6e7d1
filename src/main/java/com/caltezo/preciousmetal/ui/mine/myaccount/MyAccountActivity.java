/*
 * Container activity that hosts MyAccountFragment: it gives its base class the layout, the id of
 * the view the fragment goes into, and the fragment itself, and start launches it from any
 * context.
 */
package com.caltezo.preciousmetal.ui.mine.myaccount;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.Marker;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.base.FragmentContainerActivity;
import com.caltezo.preciousmetal.ui.mine.myaccount.settings.MyAccountFragment;

@Route(path = "/bafang/MyAccountActivity")
public class MyAccountActivity extends FragmentContainerActivity implements Marker {

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyAccountActivity.class));
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected final BaseFragment createFragment() {
        return MyAccountFragment.newInstance();
    }

    /**
     * This id must name a view inside activity_my_account, the layout returned by getLayoutId.
     */
    @Override
    protected final int getContainerId() {
        return R.id.fl_container;
    }
}
