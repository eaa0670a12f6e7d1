/*
 * Hosts three child pages (transfer in, transfer out, history) under a tab bar and switches
 * between them by hiding and showing fragments in one shared container. onViewCreated builds the
 * child list and the tabs, and tags each tab with its list index. The first onPageShow adds all
 * children to the container with only index 0 shown. Later tab selections show the tagged child
 * and hide the rest. selectedIndex tracks the visible child so that page show and hide can pass
 * the visibility hint to it.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.LazyBaseFragment;

import java.util.ArrayList;
import java.util.List;

public final class TransferFragment extends LazyBaseFragment implements TabLayout.OnTabSelectedListener {

    public static TransferFragment newInstance() {
        return new TransferFragment();
    }

    private TabLayout tabLayout;

    private List<LazyBaseFragment> fragments;
    /**
     * Set once the children have been added to the container, so later page shows only restore the
     * visibility hint instead of adding the fragments again.
     */
    private boolean initialized = false;
    private int selectedIndex = 0;

    // Tab标题
    private int[] tabLayoutIds = {
            R.layout.tab_transfer_in,
            R.layout.tab_transfer_out,
            R.layout.tab_transfer_history
    };

    @Override
    public String getPageName() {
        return "TransferFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_transfer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_transfer);

        // The order here must match tabLayoutIds, because each tab's tag is used directly as an
        // index into this list; for example, the third tab's tag 2 selects the history fragment.
        fragments = new ArrayList<>();
        fragments.add(TransferInFragment.newInstance());
        fragments.add(TransferOutFragment.newInstance());
        fragments.add(TransferHistoryFragment.newInstance());

        for (int i = 0; i < tabLayoutIds.length; ++i) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(i).setCustomView(tabLayoutIds[i]);
            tabLayout.addTab(tab);
        }
        // Registered after the tabs exist, so the automatic selection of the first added tab does
        // not reach onTabSelected before the children are in the container.
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected void onPageShow() {
        if (!initialized) {
            android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                android.support.v4.app.Fragment fragment = fragments.get(i);
                if (i != 0) {
                    // Children other than index 0 are added hidden and get a false visibility
                    // hint, so only the first page appears on the first show.
                    transaction.add(R.id.fl_transfer_container, fragment).hide(fragment);
                    fragment.setUserVisibleHint(false);
                }
            }
            transaction.add(R.id.fl_transfer_container, fragments.get(0)).show(fragments.get(0)).commitAllowingStateLoss();
            fragments.get(0).setUserVisibleHint(true);
            initialized = !initialized;
        } else {
            // Already attached, so only the child at selectedIndex is told it is visible again;
            // the others keep the false hint from their last hide.
            fragments.get(selectedIndex).setUserVisibleHint(true);
        }
    }

    @Override
    protected void onPageHide() {
        fragments.get(selectedIndex).setUserVisibleHint(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        selectedIndex = (int) tab.getTag();
        int index = selectedIndex;
        android.support.v4.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            android.support.v4.app.Fragment fragment = fragments.get(i);
            if (i != index) {
                transaction.hide(fragment);
                fragment.setUserVisibleHint(false);
            }
        }
        transaction.show(fragments.get(index)).commitAllowingStateLoss();
        fragments.get(index).setUserVisibleHint(true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
