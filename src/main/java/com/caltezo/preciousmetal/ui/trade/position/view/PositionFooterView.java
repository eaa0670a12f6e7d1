/*
 * Footer of the position screen with three MineUnitView rows; it shows an open-order count on the
 * first row and forwards a click listener to each row, keeping no state of its own.
 */
package com.caltezo.preciousmetal.ui.trade.position.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.widget.MineUnitView;

/**
 * 持仓界面底部View
 */
public final class PositionFooterView extends RelativeLayout {

    private MineUnitView delegateListView;
    private MineUnitView dealOrderView;
    private MineUnitView allOrderView;

    public PositionFooterView(Context context) {
        // Only a Context constructor exists, so this view is built in code with no XML attributes.
        super(context, null, 0);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.position_footer_view, this);
        delegateListView = (MineUnitView) view.findViewById(R.id.muv_delegate_list);
        dealOrderView = (MineUnitView) view.findViewById(R.id.muv_deal_order);
        allOrderView = (MineUnitView) view.findViewById(R.id.muv_all_order);
    }

    /**
     * 设置止盈止损数量
     */
    public final void setProfitStopNum(final int num) {
        // A count of 3 shows the position_open_order text filled with 3; zero or a negative count
        // hides the subtitle.
        if (num > 0) {
            delegateListView.setSubTitle(getContext().getString(R.string.position_open_order, num));
        } else {
            delegateListView.hideSubTitle();
        }
    }

    public final void setOnProfitStopClickListener(OnClickListener profitStopListener) {
        delegateListView.setOnClickListener(profitStopListener);
    }

    public final void setOnDealOrderClickListener(OnClickListener dealOrderListener) {
        dealOrderView.setOnClickListener(dealOrderListener);
    }

    public final void setOnAllOrderClickListener(OnClickListener allOrderListener) {
        allOrderView.setOnClickListener(allOrderListener);
    }
}
