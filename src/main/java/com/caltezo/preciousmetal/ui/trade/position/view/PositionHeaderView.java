/*
 * Fills a position screen header with net assets, total profit or loss, today's reference profit
 * or loss and a risk-rate row, all taken from one position response. The constructor inflates the
 * layout into this view and caches its children. setData then writes every value. Signed amounts
 * are coloured by sign, and the risk ratio, scaled to a percentage, picks a warning text or hides
 * the risk row. The exchange view and the supplement-capital text are handed out so the owner can
 * attach its own behaviour.
 */
package com.caltezo.preciousmetal.ui.trade.position.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.PositionBean;
import com.caltezo.preciousmetal.util.CryptoUtils;

import java.text.MessageFormat;

/**
 * 持仓界面 头部展示View
 * 1.净资产，
 * 2.盈亏，今日参考盈亏，
 */

public final class PositionHeaderView extends RelativeLayout {

    private TextView            netWorthText;
    private TextView            profitLoseText;
    private TextView            todayGainText;
    private LinearLayout        riskRateLayout;
    private TextView            supplementCapitalText;
    private PositionRiskRateLineView riskRateLineView;
    private TextView            riskDescText;
    private View exchangeView;

    /**
     * Only this one-argument constructor is public, so instances are built in code. It chains to
     * the three-argument form with no attributes and style 0.
     */
    public PositionHeaderView(Context context) {
        this(context, null);
    }

    private PositionHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private PositionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated views under this RelativeLayout, so the
        // findViewById calls below search that tree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.position_header_view, this);
        netWorthText = (TextView) view.findViewById(R.id.tv_position_net_worth);
        profitLoseText = (TextView) view.findViewById(R.id.tv_position_worth_profit_lose);
        todayGainText = (TextView)view.findViewById(R.id.tv_today_gain_and_loss);
        riskRateLineView = (PositionRiskRateLineView) view.findViewById(R.id.prl_position_risk_rate);
        supplementCapitalText = (TextView) view.findViewById(R.id.tv_position_supplement_capital);
        riskDescText = (TextView) view.findViewById(R.id.tv_position_risk_desc);
        riskRateLayout = (LinearLayout) view.findViewById(R.id.ll_position_risk_rate);
        exchangeView = view.findViewById(R.id.iv_position_exchange_page);
        // The risk row starts hidden and is shown only when setData finds a ratio of 80% or more.
        riskRateLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the cached exchange view so the owner can attach click handling; this class sets
     * none.
     */
    public View getExchange() {
        return exchangeView;
    }

    public TextView getTvSupplementCapital() {
        return supplementCapitalText;
    }

    /**
     * data.data must be non-null, since every line reads through it. A positive consult_flat gets
     * a "+" prefix and txt_red, zero gets black_33 and no sign, and a negative value gets
     * txt_green with whatever sign the formatter produces. MessageFormat inserts the formatted
     * String argument unchanged.
     */
    public void setData(PositionBean.PositionResp data) {
        netWorthText.setText(CryptoUtils.formatGrouped(data.data.asset_net_value));

        if (data.data.consult_flat > 0) {
            profitLoseText.setTextColor(getContext().getResources().getColor(R.color.txt_red));
            profitLoseText.setText(MessageFormat.format("+{0}", CryptoUtils.formatTwoDecimals
                    (data.data.consult_flat)));
        } else if (data.data.consult_flat == 0) {
            profitLoseText.setTextColor(getContext().getResources().getColor(R.color.black_33));
            profitLoseText.setText(CryptoUtils.formatTwoDecimals(data.data.consult_flat));
        } else {
            profitLoseText.setTextColor(getContext().getResources().getColor(R.color.txt_green));
            profitLoseText.setText(CryptoUtils.formatTwoDecimals(data.data.consult_flat));
        }

        // Today's value follows the same three-way colour and sign rule as the total profit or
        // loss above.
        if (data.data.total_flat > 0) {
            todayGainText.setTextColor(getContext().getResources().getColor(R.color.txt_red));
            todayGainText.setText(MessageFormat.format("+{0}", CryptoUtils.formatTwoDecimals
                    (data.data.total_flat)));
        } else if (data.data.total_flat == 0) {
            todayGainText.setTextColor(getContext().getResources().getColor(R.color.black_33));
            todayGainText.setText(CryptoUtils.formatTwoDecimals(data.data.total_flat));
        } else {
            todayGainText.setTextColor(getContext().getResources().getColor(R.color.txt_green));
            todayGainText.setText(CryptoUtils.formatTwoDecimals(data.data.total_flat));
        }

        // risk_ratio is scaled by 100, so a ratio of 0.85 becomes 85 and lands in the 80 branch.
        double riskRate = data.data.risk_ratio * 100;
        // The 90 warning needs both is_risk and at least 90. With is_risk false, a ratio of 95
        // falls through to the 80 branch and shows that text with "95" formatted in.
        if (data.data.is_risk && riskRate >= 90) {
            //危险预警
            riskRateLayout.setVisibility(View.VISIBLE);
            riskDescText.setVisibility(View.VISIBLE);
            String format =  getContext().getString(R.string.risk_rate_ninety);
            riskDescText.setText(format);
        } else if (riskRate >= 80) {
            //风险提醒
            riskRateLayout.setVisibility(View.VISIBLE);
            riskDescText.setVisibility(View.VISIBLE);
            String format = getContext().getString(R.string.risk_rate_eighty);
            // The string resource is used as a MessageFormat pattern, with the two-decimal
            // percentage passed as argument 0.
            riskDescText.setText(MessageFormat.format(format, CryptoUtils.formatTwoDecimals
                    (riskRate)));
        } else { //安全
            riskRateLayout.setVisibility(View.GONE);
        }
        // The progress bar gets the 0–100 scaled value in every branch, even when the row is
        // hidden.
        riskRateLineView.setProgress(riskRate);
    }
}
