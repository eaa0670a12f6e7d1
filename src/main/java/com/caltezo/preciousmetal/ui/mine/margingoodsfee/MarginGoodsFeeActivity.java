/*
 * Shows two fee lists in a ViewPager with two text tabs above it: page 0 is the financing fee
 * fragment and page 1 the goods fee fragment. Tapping a tab selects it and moves the pager.
 * Swiping the pager selects the matching tab, so the selected tab follows the visible page either
 * way. The toolbar menu action only logs an analytics event.
 */
package com.caltezo.preciousmetal.ui.mine.margingoodsfee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.adapter.FragmentListPagerAdapter;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;
import com.caltezo.preciousmetal.ui.mine.margingoodsfee.feelist.GoodsFeeFragment;
import com.caltezo.preciousmetal.ui.mine.margingoodsfee.financingfee.FinancingFeeFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MarginGoodsFeeActivity extends ToolbarActivity {

    TextView financingTab;
    TextView goodsTab;
    ViewPager pager;

    private List<BaseFragment> fragments;

    public static void start(Context context) {
        final Intent intent = new Intent(context, MarginGoodsFeeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_goods_fee);
        setTitle(R.string.margin_goods_fee);

        financingTab = (TextView) findViewById(R.id.tv_financing_fee_indicator);
        goodsTab = (TextView) findViewById(R.id.tv_goods_fee_indicator);
        pager = (ViewPager) findViewById(R.id.vp_fee_pager);
        // The financing tab starts selected because a ViewPager shows page 0 once its adapter is
        // set.
        selectFinancingTab();
        financingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                selectFinancingTab();
                // When the page actually changes, setCurrentItem also fires onPageSelected, which
                // writes the same tab states a second time.
                pager.setCurrentItem(0);
            }
        });
        goodsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                financingTab.setSelected(false);
                goodsTab.setSelected(true);
                pager.setCurrentItem(1);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int i) {
            }

            @Override
            public final void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public final void onPageSelected(int i) {
                // Only positions 0 and 1 exist, matching the two fragments added below; any other
                // index leaves both tabs unchanged.
                switch (i) {
                    case 0:
                        selectFinancingTab();
                        break;
                    case 1:
                        financingTab.setSelected(false);
                        goodsTab.setSelected(true);
                        break;
                }
            }
        });

        // The order of this list sets the page indexes that the tab listeners and onPageSelected
        // rely on: financing at 0, goods at 1.
        fragments = new ArrayList<>();
        fragments.add(FinancingFeeFragment.newInstance());
        fragments.add(GoodsFeeFragment.newInstance());
        final FragmentListPagerAdapter adapter =
                new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);

    }

    /**
     * Selects the financing tab and clears the goods tab. It is used at startup, on a tap of that
     * tab and when page 0 is selected.
     */
    final void selectFinancingTab() {
        financingTab.setSelected(true);
        goodsTab.setSelected(false);
    }

    @Override
    protected final void onToolbarMenuSelected() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Borrow_Help");
    }

}
