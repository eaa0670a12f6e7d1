/*
 * Opens through start() and hosts an OrderHistoryFragment in fl_container. Back first pops the
 * fragment back stack and finishes the activity only when that stack is empty. Selecting the
 * toolbar menu item logs an analytics event after the base handling.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;
import com.umeng.analytics.MobclickAgent;

public class OrderHistoryActivity extends ToolbarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        this.setTitle(R.string.trade_order_hisroty);
        OrderHistoryFragment fragment = OrderHistoryFragment.newInstance();
        // Tagged with the fragment's simple class name. commitAllowingStateLoss does not throw if
        // state has already been saved, but the change may then be lost.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }


    @Override
    public void onBackPressed () {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }

    }

    @Override
    protected final void onToolbarMenuSelected() {
        super.onToolbarMenuSelected();
        //友盟统计点击事件
        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Order_History_Help");
    }
}
