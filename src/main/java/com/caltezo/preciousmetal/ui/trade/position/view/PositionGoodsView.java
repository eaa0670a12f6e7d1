/*
 * Renders one held goods row and the two panels that can open under it: ClosePositionView for
 * closing and ProfitLossView for stop-profit and stop-loss. setData fills the summary texts from a
 * PositionBean.SwaresBean and keeps that object for later reads. setClosePositionData and
 * setProfitLoss each open their own panel, close the other one and show the divider, so when only
 * these two are used at most one panel is visible. Listeners are forwarded to the child buttons
 * and panels. A touch outside a focused EditText drops its focus and hides the keyboard, and two
 * help icons open popups.
 */
package com.caltezo.preciousmetal.ui.trade.position.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ClosePositionQueryBean;
import com.caltezo.preciousmetal.net.bean.PositionBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossQueryBean;
import com.caltezo.preciousmetal.optional.PopupHelper;
import com.caltezo.preciousmetal.util.CryptoUtils;
import com.caltezo.preciousmetal.util.UiUtils;
import com.caltezo.utils.KeyboardUtils;

public class PositionGoodsView extends FrameLayout implements View.OnClickListener {

    private View profitStopButton;
    private View liquidationButton;
    private View quickLiquidationButton;
    private TextView directionText;
    private TextView nameText;
    private TextView numberText;
    private TextView averageText;
    private TextView guaranteedText;
    private TextView floatText;
    private TextView newPriceText;
    private ImageView floatHelpIcon;
    private ImageView quickHelpIcon;
    public ProfitLossView profitLossView;
    public ClosePositionView closePositionView;
    public View dividerLine;
    private PopupWindow helpPopup;

    /**
     * Set by setData, then read by setFloatProfitLoss for the ratio and by getSwareId; null before
     * the first setData.
     */
    private PositionBean.SwaresBean goods;

    public PositionGoodsView(Context context) {
        this(context, null);
    }

    public PositionGoodsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_position_goods, this);

        profitStopButton = view.findViewById(R.id.tv_position_goods_profit_stop);
        quickLiquidationButton = view.findViewById(R.id.tv_position_goods_quick_liquidation);
        liquidationButton = view.findViewById(R.id.tv_position_goods_liquidation);
        directionText = (TextView) view.findViewById(R.id.tv_item_position_goods_direction);
        nameText = (TextView) view.findViewById(R.id.tv_item_position_goods_name);
        numberText = (TextView) view.findViewById(R.id.tv_item_position_goods_number);
        averageText = (TextView) view.findViewById(R.id.tv_item_position_goods_average);
        guaranteedText = (TextView) view.findViewById(R.id.tv_item_position_goods_guaranteed);
        floatText = (TextView) view.findViewById(R.id.tv_item_position_goods_float);
        newPriceText = (TextView) view.findViewById(R.id.tv_item_position_goods_new_price);
        profitLossView = (ProfitLossView) view.findViewById(R.id.ps_position_goods_profit_stop);
        closePositionView = (ClosePositionView) view.findViewById(R.id.lv_position_goods);
        dividerLine = view.findViewById(R.id.item_position_goods_line);
        floatHelpIcon = (ImageView) view.findViewById(R.id.iv_float_help);
        quickHelpIcon = (ImageView) view.findViewById(R.id.iv_quick_liquidation_help);

        floatHelpIcon.setOnClickListener(this);
        quickHelpIcon.setOnClickListener(this);
    }

    /**
     * Keeps the liquidation button's selected state in step with the close panel's visibility;
     * GONE removes the panel from layout instead of leaving a gap.
     */
    public final void setClosePositionSelected(boolean isSelected) {
        if (isSelected) {
            liquidationButton.setSelected(true);
            closePositionView.setVisibility(View.VISIBLE);
        } else {
            liquidationButton.setSelected(false);
            closePositionView.setVisibility(View.GONE);
        }
    }

    public final void setProfitLossSelected(boolean isSelected) {
        if (isSelected) {
            profitStopButton.setSelected(true);
            profitLossView.setVisibility(View.VISIBLE);
        } else {
            profitStopButton.setSelected(false);
            profitLossView.setVisibility(View.GONE);
        }
    }

    public void setData(PositionBean.SwaresBean goods) {
        // goods is stored first because setFloatProfitLoss below reads sware_flat_ratio from this
        // field, not from an argument.
        this.goods = goods;
        setTradeDirection(goods.trade_direction);
        setGoodsName(goods.sware_name);
        setGoodsNumber(goods.sware_number);
        setAveragePrice(goods.sware_avg_price);
        setGuaranteed(goods.guaranteed_price);
        setFloatProfitLoss(goods.sware_flat);
        setNewPrice(goods.present_price);
    }

    private void setNewPrice(double present_price) {
        newPriceText.setText(CryptoUtils.formatTwoDecimals(present_price));
    }

    /**
     * 设置交易方向
     */
    public void setTradeDirection(String direction) {
        if (!TextUtils.isEmpty(direction)) {
            // The direction is compared with the app's localized "buy" string, so only an exact
            // match gets the red background and every other non-empty value is green; a null or
            // empty direction leaves the previous text and background as they were.
            if (getContext().getString(R.string.buy).equals(direction)) {
                directionText.setBackgroundResource(R.drawable.red_bg_radius);
            } else {
                directionText.setBackgroundResource(R.drawable.green_bg_radius);
            }
            directionText.setText(direction);
        }
    }

    /**
     * 设置商品的名称
     */
    public void setGoodsName(String name) {
        // A null or empty name keeps the name already shown.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }
    }

    /**
     * 设置商品的个数
     */
    public void setGoodsNumber(int number) {
        numberText.setText(getContext().getString(R.string.position_number, number));
    }

    /**
     * 设置平均价格
     */
    public void setAveragePrice(double price) {
        averageText.setText(CryptoUtils.formatTwoDecimals(price));
    }

    /**
     * 设置担保价格
     */
    public void setGuaranteed(double price) {
        guaranteedText.setText(CryptoUtils.formatTwoDecimals(price));
    }

    /**
     * 设置浮动盈亏
     */
    public void setFloatProfitLoss(double profit) {
        // Colour and sign follow profit: positive is red with "+" before both the amount and the
        // percentage, zero is black, and negative is green with no "+" added. The ratio is
        // multiplied by 100 before formatting, so 0.0345 is shown as 3.45 followed by "%". Because
        // it reads goods, call this only after setData has stored an item.
        if (profit > 0) {
            floatText.setTextColor(getContext().getResources().getColor(R.color.txt_red));
            floatText.setText("+" + CryptoUtils.formatTwoDecimals(profit) + " (" + "+" + CryptoUtils.formatTwoDecimals(goods.sware_flat_ratio * 100) + "%)");
        } else if (profit == 0) {
            floatText.setTextColor(getContext().getResources().getColor(R.color.black_33));
            floatText.setText(CryptoUtils.formatTwoDecimals(profit) + " (" + CryptoUtils.formatTwoDecimals(goods.sware_flat_ratio * 100) + "%)");
        } else {
            floatText.setTextColor(getContext().getResources().getColor(R.color.txt_green));
            floatText.setText(CryptoUtils.formatTwoDecimals(profit) + " (" + CryptoUtils.formatTwoDecimals(goods.sware_flat_ratio * 100) + "%)");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, if an EditText has focus and the touch lands outside its on-screen
        // rectangle, focus moves to the content root and the keyboard is hidden. The event is
        // always passed on to super afterwards, so children still get it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = ((Activity) getContext()).getCurrentFocus();
            boolean isHideInput = false;
            // getContext() is cast to Activity just above, so this view needs an Activity context.
            if (v != null && v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationOnScreen(l);
                int left = l[0];
                int top = l[1];
                int bottom = top + v.getHeight();
                int right = left + v.getWidth();
                // The bounds are strict, so a touch exactly on an edge counts as outside and hides
                // the keyboard.
                if (ev.getRawX() > left && ev.getRawX() < right
                        && ev.getRawY() > top && ev.getRawY() < bottom) {
                    // 点击在输入框内
                } else {
                    isHideInput = true;
                    // 让当前焦点消失
                    UiUtils.getActivity(getContext()).findViewById(android.R.id.content).setFocusable(true);
                    UiUtils.getActivity(getContext()).findViewById(android.R.id.content).setFocusableInTouchMode(true);
                    UiUtils.getActivity(getContext()).findViewById(android.R.id.content).requestFocus();
                }
            }
            if (isHideInput) {
                // Uses the EditText that held focus, captured before focus moved to the content
                // root.
                KeyboardUtils.hideSoftInput(v);
            }
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Forwarded to the close panel; ClosePositionClickListener calls it with the built request
     * only after every check passes.
     */
    public void setClosePositionConfirmListener(ClosePositionView.ClosePositionConfirmListener listener) {
        closePositionView.setListener(listener);
    }

    /**
     * Forwarded to the profit-loss panel, whose confirm handler calls it without a null check, so
     * set it before that panel can be confirmed.
     */
    public void setOnProfitConfirmListener(ProfitLossView.ProfitLossConfirmListener listener) {
        profitLossView.setListener(listener);
    }

    public void setOnProfitLossClickListener(OnClickListener onProfitLossClickListener) {
        profitStopButton.setOnClickListener(onProfitLossClickListener);
    }

    public void setOnQuickClosePositionClickListener(OnClickListener quickClosePositionClickListener) {
        quickLiquidationButton.setOnClickListener(quickClosePositionClickListener);
    }

    public void setOnClosePositionClickListener(OnClickListener onClosePositionClickListener) {
        liquidationButton.setOnClickListener(onClosePositionClickListener);
    }

    /**
     * Opens the close panel and closes the profit-loss one before filling it, so switching panels
     * needs only this call.
     */
    public void setClosePositionData(ClosePositionQueryBean.ClosePositionQueryResp closePositionQueryResp) {
        setClosePositionSelected(true);
        setProfitLossSelected(false);

        closePositionView.setData(closePositionQueryResp);
        dividerLine.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of setClosePositionData for the profit-loss panel: opens it, closes the close
     * panel, then fills it.
     */
    public void setProfitLoss(ProfitLossQueryBean.ProfitLossQueryResp profitLoss) {
        setProfitLossSelected(true);
        setClosePositionSelected(false);

        profitLossView.setData(profitLoss);
        dividerLine.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null until setData has run.
     */
    public String getSwareId() {
        return goods != null ? goods.sware_id : null;
    }

    /**
     * true shows both help icons; false makes them INVISIBLE, which keeps their space so the row
     * layout does not shift.
     */
    public void setIsFirst(boolean matchParent) {
        floatHelpIcon.setVisibility(matchParent ? View.VISIBLE : View.INVISIBLE);
        quickHelpIcon.setVisibility(matchParent ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the two help icons register this view as their click listener; each passes itself
        // to PopupHelper with its own title and content, and the most recent popup is kept in
        // helpPopup.
        switch (v.getId()) {
            case R.id.iv_float_help:
                helpPopup = PopupHelper.getInstance().showHelpPopup(getContext(), v,
                        getContext().getString(R.string.position_float_help_title),
                        getContext().getString(R.string.position_float_help_content),
                        1);
                break;

            case R.id.iv_quick_liquidation_help:
                helpPopup = PopupHelper.getInstance().showHelpPopup(getContext(), v,
                        getContext().getString(R.string.position_qucik_help_title),
                        getContext().getString(R.string.position_quick_help_content),
                        1);
                break;
        }
    }
}
