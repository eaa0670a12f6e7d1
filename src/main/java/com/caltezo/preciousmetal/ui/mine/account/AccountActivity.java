/*
 * Hosts one of three account input fragments in the ac_content container, picked by the int extra
 * "fragmentEntity": 1 gives SetPwdFragment, 2 gives ResetPwdFragment and anything else gives
 * LoginCodeFragment. The static start methods build the intent, and initViews reads it back into
 * fragmentType and goIndex, which createFragment and onBackPressed then use. Leaving the login
 * page while still logged out sends the user to the index route when goIndex was set.
 */
package com.caltezo.preciousmetal.ui.mine.account;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.base.BaseInputFragment;
import com.caltezo.preciousmetal.ui.base.FragmentContainerActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.AppRouter;

@Route(path = "/bafang/AccountActivity")
public class AccountActivity extends FragmentContainerActivity {

    private boolean goIndex;
    private int fragmentType = 0;

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public final boolean shouldTrackPage() {
        return false;
    }

    @Override
    protected final int getContainerId() {
        return R.id.ac_content;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // A missing extra defaults to 3, the login-code page; the field's own initial 0 would also
        // fall to the default branch of createFragment.
        fragmentType = getIntent().getIntExtra("fragmentEntity", 3);
        goIndex = getIntent().getBooleanExtra("goIndex", false);
    }

    @Override
    protected final BaseFragment createFragment() {
        BaseInputFragment fragment;
        switch (fragmentType) {
            case 1:
                fragment = SetPwdFragment.newInstance();
                break;
            case 2:
                fragment = ResetPwdFragment.newInstance();
                break;
            default:
                fragment = LoginCodeFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // leaving the login page without having logged in
        if (!AccountSession.SessionHolder.get().account.isLogin() && goIndex && fragmentType == 3) {
            backToIndex();
            // Resets the shared login-alert counter on BaseActivity, as the bind-phone flow also
            // does after a login.
            BaseActivity.loginAlertCount.set(0);
        }
    }

    /**
     * 回到首页
     */
    private void backToIndex() {
        AppRouter.navigate("index");
    }

    public static void start(Context context) {
        startWithFragment(context, 3);
    }

    public static void startWithGoIndex(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("fragmentEntity", 3);
        intent.putExtra("goIndex", true);
        // Only a BaseActivity caller starts for a result, with request code 128; any other Context
        // uses a plain startActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, 128);
        } else {
            context.startActivity(intent);
        }
    }

    public static void startWithFragment(Context context, int fragment) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("fragmentEntity", fragment);
        // Only the login page (3) is started for a result from a BaseActivity; pages 1 and 2
        // always use startActivity.
        if (context instanceof BaseActivity && fragment == 3) {
            ((BaseActivity) context).startActivityForResult(intent, 128);
        } else {
            context.startActivity(intent);
        }
    }
}
