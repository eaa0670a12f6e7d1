/*
 * Hosts SetExchangePwdFragment inside the fl_container view of activity_set_pwd through the three
 * container hooks, and signs the current trading account out when one returning request succeeds.
 */
package com.caltezo.preciousmetal.ui.mine.myexchange.setpwd;

import android.content.Intent;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.base.FragmentContainerActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.AppRouter;
import com.caltezo.preciousmetal.util.SkipFlagUtils;

public class SetPwdActivity extends FragmentContainerActivity {
    @Override
    protected final int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    @Override
    protected final BaseFragment createFragment() {
        return SetExchangePwdFragment.newInstance();
    }

    @Override
    protected final int getContainerId() {
        return R.id.fl_container;
    }

    /**
     * Only request code 1026 with RESULT_OK is handled here: the saved account is removed, the
     * current trade account is marked logged out, and the app routes to "user". Everything else
     * goes to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1026 && resultCode == RESULT_OK) {
            SkipFlagUtils.removeAccount();
            AccountSession.SessionHolder.get().account.getCurrentTradeAccount().setLogin(false);
            AppRouter.getInstance();
            AppRouter.navigate("user");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
}
