/*
 * Screen for managing the user's exchange account. onCreate builds a presenter, routes four
 * clickable views through it and starts a load. When the load succeeds, the presenter calls
 * showExchangeInfo, which fills the icon, name, account, bank card text and three row titles from
 * the first entry of the response.
 */
package com.caltezo.preciousmetal.ui.mine.manageexchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ExchangeManageBean;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;
import com.caltezo.preciousmetal.widget.MineUnitView;

public class ExchangeManageActivity extends ToolbarActivity implements ExchangeManageContract.View2 {

    private ExchangeManagePresenter presenter;
    private ImageView iconView;
    private TextView nameView;
    private TextView accountView;
    private TextView descView;
    private TextView bankCardView;
    private MineUnitView tradePwdView;
    private MineUnitView fundPwdView;
    private MineUnitView bankCardUnitView;

    public static void start(Context context) {
        final Intent intent = new Intent(context, ExchangeManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_manage);
        setTitle(R.string.exchange_manage_title);

        // The activity passes itself both as the view callback and as the Context the presenter
        // uses to launch web pages.
        presenter = new ExchangeManagePresenter(this, this);

        iconView = (ImageView) findViewById(R.id.iv_exchange_icon);
        nameView = (TextView) findViewById(R.id.tv_exchange_name);
        accountView = (TextView) findViewById(R.id.tv_exchange_account);
        descView = (TextView) findViewById(R.id.tv_exchange_desc);
        bankCardView = (TextView) findViewById(R.id.tv_bank_card);
        tradePwdView = (MineUnitView) findViewById(R.id.muv_trade_pwd);
        fundPwdView = (MineUnitView) findViewById(R.id.muv_fund_pwd);
        bankCardUnitView = (MineUnitView) findViewById(R.id.muv_bank_card);

        // Clicks are bound before the first load finishes, so the rows react even if it fails; a
        // click with no data yet simply retries the load.
        presenter.bindClick(descView);
        presenter.bindClick(tradePwdView);
        presenter.bindClick(fundPwdView);
        presenter.bindClick(bankCardUnitView);

        presenter.loadData();
    }

    @Override
    public final void showExchangeInfo(final ExchangeManageBean.Resp resp) {
        // Only the first exchange entry is shown. Entries 0 to 2 of its h5_list feed the three
        // unit views, and a null entry leaves that row's title as it was.
        final ExchangeManageBean.ExchangeInfo info = resp.get(0);
        Glide.with(this)
             .load(info.icon)
             .into(iconView);
        nameView.setText(info.title);
        accountView.setText(info.traderId);
        bankCardView.setText(info.bank_card);
        if (info.h5_list.get(0) != null) {
            tradePwdView.setTitle(info.h5_list.get(0).title);
        }
        if (info.h5_list.get(1) != null) {
            fundPwdView.setTitle(info.h5_list.get(1).title);
        }
        if (info.h5_list.get(2) != null) {
            bankCardUnitView.setTitle(info.h5_list.get(2).title);
        }
    }

}
