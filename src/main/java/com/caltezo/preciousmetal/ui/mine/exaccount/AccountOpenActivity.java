/*
 * Hosts the account-opening fragment in an empty layout and can be reached by the router path
 * below or by start. When launched through start, it closes at once if the current trade account's
 * sign status is 4. It also sends the back key to the fragment first, so an inner step can consume
 * it.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.optional.Marker;
import com.caltezo.preciousmetal.optional.Readiness;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.base.FragmentContainerActivity;
import com.caltezo.preciousmetal.util.AccountSession;

@Route(path = "/bafang/AccountOpenActivity")
public class AccountOpenActivity extends FragmentContainerActivity implements Marker {

    public static void start(Context context) {
        Intent starter = new Intent(context, AccountOpenActivity.class);
        // Only launches through this method carry the flag; a routed launch lacks the extra, the
        // check in onCreate defaults to false, and the page stays open.
        starter.putExtra("finish_if_signed", true);
        context.startActivity(starter);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.ac_empty;
    }

    @Override
    protected final BaseFragment createFragment() {
        return AccountOpenFragment.newInstance();
    }

    @Override
    protected final int getContainerId() {
        return R.id.lyt_fg_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("finish_if_signed", false)) {
            TradeAccount tradeAccount = AccountSession.SessionHolder.get().account.getCurrentTradeAccount();
            int signStatus = tradeAccount.getSignStatus();
            if (signStatus == 4) finish();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.lyt_fg_container);
        // Default back runs when the container holds no fragment, when the fragment is not a
        // Readiness, or when isReady returns false; true means the fragment already handled the
        // press.
        if (fragment == null || !Readiness.class.isAssignableFrom(fragment.getClass())
                || !((Readiness) fragment).isReady()) {
            super.onBackPressed();
        }
    }
}
