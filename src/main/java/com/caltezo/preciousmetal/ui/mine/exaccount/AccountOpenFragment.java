/*
 * Shows the account-opening view under a titled app bar and answers the host activity's back check
 * through Readiness, turning a back press on step 2 into a return to step 1.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.Readiness;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.mine.exaccount.view.AccountOpenView;
import com.caltezo.preciousmetal.widget.AppBarLayout;

public final class AccountOpenFragment extends BaseFragment implements Readiness {

    private AppBarLayout appBar;
    private AccountOpenView openView;

    public static AccountOpenFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("state", 1);
        AccountOpenFragment fragment = new AccountOpenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final String getPageName() {
        return "AccountOpenFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_account_open, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appBar = (AppBarLayout) view.findViewById(R.id.lyt_app_bar);
        openView = (AccountOpenView) view.findViewById(R.id.v_account_open);

        appBar.setAppBarTitle(R.string.ex_account_open);
    }

    /**
     * Relies on openView set in onViewCreated. Returning true makes the activity skip its default
     * back, and any progress other than 2 returns false so the page closes normally.
     */
    @Override
    public final boolean isReady() {
        // From step 2 go back to step 1 instead of leaving the page
        if (openView.progress == 2) {
            openView.showStep(1);
            return true;
        }
        return false;
    }
}
