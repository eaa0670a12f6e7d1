/*
 * Order form for placing a buy or sell trade: it inflates the layout, wires the help icons, the
 * fraction-of-maximum amount buttons, the depth chart and the price and amount inputs, and
 * submitOrder checks the inputs before showing a confirmation dialog. State arrives through
 * setBuyOrSell (side, labels, market mode), updateMarketData (quote header, price range, default
 * price) and updateOrderQuery (maximum amount and amount range). The tag on typeSelectView holds
 * the order mode, 0 for market and 1 for limit, and fillPrice, the help popup, the type popup and
 * CommitOrderMapper all read it. confirmOrder dismisses the confirmation dialog and hands the
 * price and amount to CommitOrderMapper for sending.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.PopupHelper;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.net.impl.trade.MarketDataApi;
import com.caltezo.preciousmetal.net.impl.trade.OrderPreQueryApi;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.view.DepthView;
import com.caltezo.preciousmetal.util.AnalyticsUtils;
import com.caltezo.preciousmetal.util.FormatUtils;
import com.caltezo.preciousmetal.util.AppRouter;
import com.caltezo.preciousmetal.util.UiUtils;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.caltezo.preciousmetal.widget.guide.GuideManager;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;
import com.caltezo.utils.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BuySellView extends RelativeLayout implements View.OnClickListener {
    PriceInfoView priceInfoView;
    TextView priceDetailView;
    TextView amountDetailView;
    TextView typeSelectView;
    DepthView depthView;
    InputView priceInput;
    InputView amountInput;
    Button submitButton;

    /**
     * 0 means buy and any other value means sell; only setBuyOrSell sets it, and it picks labels,
     * help texts, the opponent price list and the B/S side of the request.
     */
    int buyOrSell;
    /**
     * Labels for the two order modes on the current side; only setBuyOrSell assigns them, so the
     * type popup and resetInput show them only after that call.
     */
    String marketLabel;
    String limitLabel;
    /**
     * Largest amount the order pre-query allows; it stays 0 until updateOrderQuery runs, and 0
     * sends submitOrder to the max-amount dialog and sets the fraction buttons' amount to 0.
     */
    int maxAmount;

    private TextView emptyView;

    PopupWindow helpPopup;
    /**
     * Dialog that submitOrder shows when the amount is out of bounds, kept so goPay can dismiss it
     * before navigating.
     */
    PreciousDialog pendingDialog;
    /**
     * Latest quote from updateMarketData; selectLimitType takes the opponent price from it, and
     * submitOrder uses its ware_id to look up the ware name.
     */
    MarketDataApi.MarketDataResp marketData;

    /**
     * GuideStepListener sets this to null when the guide finishes or is cancelled.
     */
    GuideManager guideView;

    /**
     * Fraction buttons keyed by their view id, filled in initViews from amountSelectIds.
     */
    SparseArray<TextView> amountButtons = new SparseArray<>();

    public BuySellView(Context context) {
        this(context, null);
    }

    private BuySellView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private BuySellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_buy_sell, this);
        priceInput = findViewById(R.id.view_input_price);
        priceInfoView = findViewById(R.id.price_info);
        typeSelectView = findViewById(R.id.tv_select);
        priceDetailView = findViewById(R.id.tv_price_detail);
        amountDetailView = findViewById(R.id.tv_amount_detail);
        emptyView = findViewById(R.id.tv_empty_view);

        View tvFooter = findViewById(R.id.tv_footer);
        depthView = findViewById(R.id.depth_view);
        amountInput = findViewById(R.id.view_input_amount);
        submitButton = findViewById(R.id.submit);

        // 帮助按钮
        findViewById(R.id.iv_select_help).setOnClickListener(BuySellView.this);
        findViewById(R.id.iv_order_help).setOnClickListener(BuySellView.this);
        findViewById(R.id.iv_submit_help).setOnClickListener(BuySellView.this);

        // amountSelectIds and amountSelectListener are declared further down, but instance
        // initializers run before this constructor body, so the loop sees them already filled.
        for (int amountSelectId : amountSelectIds) {
            TextView tv = findViewById(amountSelectId);
            tv.setOnClickListener(amountSelectListener);
            amountButtons.put(amountSelectId, tv);
        }

        // Tapping a depth level offers its price; fillPrice writes it only in limit mode, and
        // postInvalidate redraws the depth chart.
        depthView.setOnPriceSelectedListener(price -> {
            MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Depth");
            fillPrice(price);
            depthView.postInvalidate();
        });

        typeSelectView.setOnClickListener(new OrderSubmitClickListener(this));
        // The form starts in market mode; the tag must be set here because later code casts it to
        // int, and unboxing a missing tag would throw.
        typeSelectView.setTag(0);

        submitButton.setOnClickListener(new OrderResetClickListener(this));
        tvFooter.setOnClickListener(new OrderCancelClickListener(this));

        // Both amount callbacks clear the fraction buttons so none stays highlighted after the
        // amount is edited by hand; a +/- tap when no amount is allowed also offers the transfer
        // dialog.
        amountInput.setAddOrSubCallback(() -> {
            for (int amountId : amountSelectIds) {
                amountButtons.get(amountId).setSelected(false);
            }
            if (maxAmount == 0) {
                showTransferDialog();
            }
        });
        amountInput.setTxtChangeCallback(() -> {
            for (int amountId : amountSelectIds) {
                amountButtons.get(amountId).setSelected(false);
            }
        });

        priceInfoView.setHelpClickListener(this);

        // Bus events with either code go to BuySellRefreshAction, with RxCache.cacheOn bound to
        // this view lifted into the stream.
        RxBus.observeCode(new int[]{10036, 10037})
                .lift(RxCache.cacheOn(BuySellView.this))
                .subscribe(new BuySellRefreshAction(this));
    }

    // 限价/市价选择弹窗
    void showOrderTypePopup() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Order");
        View popupContent = LayoutInflater.from(getContext()).inflate(R.layout.view_trade_pop, null, false);
        TextView limitView = popupContent.findViewById(R.id.limit);
        limitView.setText(limitLabel);
        TextView limitIcon = popupContent.findViewById(R.id.icon_limit);
        TextView marketView = popupContent.findViewById(R.id.market);
        marketView.setText(marketLabel);
        TextView marketIcon = popupContent.findViewById(R.id.icon_market);
        // The icon beside the current mode is shown and the other is hidden: tag 1 marks limit,
        // any other value marks market.
        if ((int) typeSelectView.getTag() == 1) {
            limitIcon.setVisibility(View.VISIBLE);
            marketIcon.setVisibility(View.INVISIBLE);
        } else {
            limitIcon.setVisibility(View.INVISIBLE);
            marketIcon.setVisibility(View.VISIBLE);
        }
        PopupWindow window = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Focusable plus outside-touchable with a background drawable lets a tap outside the popup
        // dismiss it.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.update();
        window.getContentView().measure(0, 0);
        // Anchored under the mode selector and shifted up by 15 pixels.
        window.showAsDropDown(typeSelectView, 0, -15);
        // Each option listener gets the window; selectLimitType and selectMarketType both take a
        // window and dismiss it after switching mode.
        limitView.setOnClickListener(new PopupConfirmClickListener(this, window));
        marketView.setOnClickListener(new PopupCancelClickListener(this, window));
    }

    // 校验输入后弹出下单确认框
    void submitOrder() {
        // An amount above maxAmount, or no allowed amount at all, skips the checks and shows the
        // max-amount dialog with a go-pay action; for example, maxAmount 5 with 8 entered ends up
        // here.
        if (maxAmount > 0 && !(amountInput.getValue() > maxAmount)) {
            // Once the price passes its range check, the checks below run in order; each failing
            // check shows one toast and stops. The amount is compared after truncation to int.
            if (priceInput.checkRange()) {
                double price = priceInput.getValue();
                int num = (int) amountInput.getValue();
                String[] wareName = {""};
                if (price == -2.0) {
                    ToastUtil.makeToast(getContext(),
                            getContext().getString(R.string.price_empty_prompt)).show();
                } else if (price == 0.0) {
                    ToastUtil.makeToast(getContext(),
                            getContext().getString(R.string.price_zero_prompt)).show();
                } else if (num == -2) {
                    ToastUtil.makeToast(getContext(),
                            getContext().getString(buyOrSell == 0 ? R.string.num_empty_prompt_buy : R.string.num_empty_prompt_sell))
                            .show();
                } else if (maxAmount == 0) {
                    showTransferDialog();
                } else if (num == 0) {
                    // A zero amount is replaced by 1, the smallest value updateOrderQuery allows,
                    // before the toast.
                    amountInput.setText("1");
                    ToastUtil.makeToast(getContext(),
                            getContext().getString(R.string.num_zero_prompt)).show();
                } else if (num > maxAmount) {
                    amountInput.setText(FormatUtils.formatOptionalDecimals(maxAmount));
                    ToastUtil.makeToast(getContext(),
                            getContext().getString(buyOrSell == 0 ? R.string.trade_input_amount_max_buy_toast
                                    : R.string.trade_input_amount_max_sell_toast, FormatUtils.formatOptionalDecimals(maxAmount)))
                            .show();
                } else {
                    // -1 表示市价
                    if (price == -1.0) {
                        price = 0.0;
                    }
                    // A one-element array lets the lambda store the name; the dialog reads it
                    // straight after this call, so the title holds the name only if the callback
                    // has already run.
                    WareCache.INSTANCE.loadWareName(marketData.ware_id, name -> {
                        wareName[0] = (String) name;
                        return null;
                    });
                    PreciousDialog dialog = new PreciousDialog(getContext());
                    // Market orders, which now carry price 0, show the market label instead of a
                    // number.
                    String priceText = price == 0.0 ? getResources().getString(R.string.trade_market)
                            : FormatUtils.formatPrice(price);
                    // The message lines up price and amount with tabs, such as the price label,
                    // three tabs and the price, then a newline and the amount label, three tabs, 3
                    // and the unit for an amount of 3.
                    dialog.showDialog(wareName[0],
                            getContext().getString(buyOrSell == 0 ? R.string.trade_buy_price : R.string.trade_sell_price)
                                    + "\t\t\t" + priceText + "\n"
                                    + getContext().getString(buyOrSell == 0 ? R.string.trade_buy_num : R.string.trade_sell_num)
                                    + "\t\t\t" + num + getContext().getString(R.string.trade_unit),
                            getResources().getString(R.string.cancel), null,
                            getResources().getString(R.string.confirm),
                            new SubmitConfirmClickListener(this, dialog, price, num));
                }
            }
        } else {
            pendingDialog = new PreciousDialog(getContext())
                    .showDialog(null, getContext().getString(R.string.max_trade_amount, maxAmount),
                            getContext().getString(R.string.cancel), null, getContext().getString(R.string.go_pay),
                            new OrderCloseClickListener(this));
        }
    }

    void openOrderHistory() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Order_History");
        OrderHistoryActivity.start(getContext());
    }

    /**
     * Empties the amount field and clears the highlight on every fraction button.
     */
    void clearAmountInput() {
        amountInput.setText("");
        for (int amountSelectId : amountSelectIds) {
            amountButtons.get(amountSelectId).setSelected(false);
        }
    }

    /**
     * Offers a jump to the transfer page; DialogConfirmClickListener receives the dialog itself.
     */
    void showTransferDialog() {
        PreciousDialog dialog = new PreciousDialog(getContext());
        dialog.showDialog("", getContext().getString(R.string.jump_transfer_dialog_msg),
                getResources().getString(R.string.cancel), null,
                getContext().getString(R.string.trade_go_transfer),
                new DialogConfirmClickListener(dialog));
    }

    /**
     * Dismisses the given dialog before navigating to the trade/transfer route.
     */
    static void goTransfer(PreciousDialog dialog) {
        dialog.dismiss();
        AppRouter.getInstance();
        AppRouter.navigate("trade/transfer");
    }

    /**
     * Closes the max-amount dialog kept by submitOrder, if any. The field is nulled only if
     * dismiss returns, and a failing dismiss is printed while navigation to the transfer route
     * still goes ahead.
     */
    void goPay() {
        if (pendingDialog != null) {
            try {
                pendingDialog.dismiss();
                pendingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppRouter.getInstance();
        AppRouter.navigate("trade/transfer");
    }

    /**
     * Closes the confirmation dialog, then asks WareCache for the selected trade type with a
     * CommitOrderMapper that carries the confirmed price and amount; an exception from either call
     * is printed and not rethrown.
     */
    void confirmOrder(PreciousDialog dialog, double price, int num) {
        try {
            dialog.dismiss();
            WareCache.INSTANCE.loadSelectedTradeType(new CommitOrderMapper(this, price, num));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 切换为限价，默认填入对手价
    void selectLimitType(PopupWindow window) {
        // Tag 1 marks limit mode for fillPrice, the help popup and the order request.
        typeSelectView.setTag(1);
        typeSelectView.setText(limitLabel);
        // Buying fills the first sell price, and selling the first buy price.
        // 无行情时清空
        priceInput.setText(marketData != null && marketData.data != null
                ? FormatUtils.formatPrice(opponentPrice(marketData)) : "");
        // The price field is editable only in limit mode; resetInput disables it again.
        priceInput.setInputEnable(true);
        window.dismiss();
    }

    void selectMarketType(PopupWindow window) {
        // Switching to market mode is the same reset that setBuyOrSell performs.
        resetInput();
        window.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, if an EditText has focus and the touch lands outside its on-screen
        // rectangle, focus moves to the activity's content root and the soft keyboard is hidden;
        // the event always goes on to super, so children still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = ((Activity) getContext()).getCurrentFocus();
            boolean isShouldHideInput = false;
            if (v != null && (v instanceof EditText)) {
                int[] l = {0, 0};
                v.getLocationOnScreen(l);
                // Example: an EditText at (100, 500) sized 300x80 spans x 100..400 and y 500..580,
                // so a tap at (50, 520) is outside; because the comparisons are strict, a tap
                // exactly on an edge also counts as outside.
                int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
                if (ev.getRawX() > left && ev.getRawX() < right && ev.getRawY() > top && ev.getRawY() < bottom) {
                    // 点击的是输入框区域，保留点击EditText的事件
                } else {
                    // 处理点击外部区域的事件
                    UiUtils.getActivity(getContext()).findViewById(android.R.id.content).setFocusable(true);
                    UiUtils.getActivity(getContext()).findViewById(android.R.id.content).setFocusableInTouchMode(true);
                    // requestFocus can take the root only because it was just made focusable in
                    // touch mode, and this pulls focus off the EditText.
                    UiUtils.getActivity(getContext()).findViewById(android.R.id.content).requestFocus();
                    isShouldHideInput = true;
                }
            }
            if (isShouldHideInput) {
                KeyboardUtils.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void fillPrice(double price) {
        // Writes the price only when the tag is non-zero, that is, in limit mode; in market mode
        // the field keeps showing the market label.
        int tag = (int) typeSelectView.getTag();
        if (tag != 0) {
            priceInput.setText(FormatUtils.formatPrice(price));
        }
    }

    /**
     * 显示或隐藏空view
     *
     * @param isEmpty 是否为空
     */
    public void setEmptyVisible(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Market mode: the price field is locked and shows the market label as text rather than a
     * number, and tag 0 makes fillPrice leave it alone.
     */
    void resetInput() {
        priceInput.setInputEnable(false);
        typeSelectView.setTag(0);
        typeSelectView.setText(marketLabel);
        priceInput.setText(marketLabel);
    }

    /**
     * 更新行情（深度，顶栏）
     */
    public void updateMarketData(MarketDataApi.MarketDataResp resp, boolean keepPrice) {
        // Stored first, so selectLimitType and submitOrder use this quote.
        marketData = resp;
        depthView.setMarketData(resp);

        // top
        int red = priceInfoView.getContext().getResources().getColor(R.color.trade_red);
        int green = priceInfoView.getContext().getResources().getColor(R.color.trade_green);
        int black = priceInfoView.getContext().getResources().getColor(R.color.black_33);
        // Colours follow the sign of net_change: red when positive, black at zero and green when
        // negative. Only the positive branch uses trade_last_rise and trade_rise_positive; the
        // others print the raw formatted change with trade_rise_Percent.
        if (resp.data.net_change > 0.0) {
            priceInfoView.latestPriceText.setText(FormatUtils.formatTwoDecimals(resp.data.price));
            priceInfoView.latestPriceText.setTextColor(red);
            priceInfoView.latestRiseText.setText(priceInfoView.getResources().getString(R.string.trade_last_rise,
                    FormatUtils.formatTwoDecimals(resp.data.net_change)));
            priceInfoView.latestRiseText.setTextColor(red);
            priceInfoView.risePercentText.setText(priceInfoView.getResources().getString(R.string.trade_rise_positive,
                    FormatUtils.formatTwoDecimals(resp.data.net_change_percentage)));
            priceInfoView.risePercentText.setTextColor(red);
        } else {
            if (resp.data.net_change == 0.0) {
                priceInfoView.latestPriceText.setTextColor(black);
                priceInfoView.latestRiseText.setTextColor(black);
                priceInfoView.risePercentText.setTextColor(black);
            } else {
                priceInfoView.latestPriceText.setTextColor(green);
                priceInfoView.latestRiseText.setTextColor(green);
                priceInfoView.risePercentText.setTextColor(green);
            }
            priceInfoView.latestPriceText.setText(FormatUtils.formatTwoDecimals(resp.data.price));
            priceInfoView.latestRiseText.setText(FormatUtils.formatTwoDecimals(resp.data.net_change));
            priceInfoView.risePercentText.setText(priceInfoView.getResources().getString(R.string.trade_rise_Percent,
                    FormatUtils.formatTwoDecimals(resp.data.net_change_percentage)));
        }

        // price detail
        priceDetailView.setText(getResources().getString(R.string.trade_price_detail,
                FormatUtils.formatPrice(resp.data.limit_down), FormatUtils.formatPrice(resp.data.limit_up)));
        double b = 0.01;
        // The price input is bounded by limit_down and limit_up, the same two values printed in
        // priceDetailView.
        priceInput.setRange(resp.data.limit_down, resp.data.limit_up, b);
        priceInput.setHint(getContext().getString(R.string.trade_input_price));
        priceInput.setToastMessageRes(R.string.trade_input_price_max_toast, R.string.trade_input_price_min_toast);

        // 填充价格
        if (!keepPrice) {
            fillPrice(opponentPrice(resp));
        }
    }

    /**
     * The first price of the opposite side: the first sell price when buying, the first buy price
     * when selling.
     */
    private double opponentPrice(MarketDataApi.MarketDataResp resp) {
        // Any failure, such as a null or empty list, falls back to limit_down; for example, buying
        // with sell_price [412.3, 412.4] gives 412.3, and an empty sell_price gives limit_down.
        try {
            List<Double> priceList = buyOrSell == 0 ? resp.data.sell_price : resp.data.buy_price;
            return priceList.get(0);
        } catch (Exception e) {
            // 获取不到价格，填充跌停板价格
            return resp.data.limit_down;
        }
    }

    /**
     * 更新查询最大可操作额
     *
     * @param resp 下单预查询结果
     */
    public void updateOrderQuery(OrderPreQueryApi.OrderPreQueryResp resp) {
        // max_num becomes the top of the amount input's range, which starts at 1; the hint, the
        // out-of-range toasts and the detail line are chosen by side.
        maxAmount = resp.data.max_num;
        amountInput.setNumericKeyboard();
        amountInput.setRange(1, maxAmount, 1);
        if (buyOrSell == 0) {
            amountInput.setHint(getContext().getString(R.string.trade_input_amount_buy));
            amountInput.setToastMessageRes(R.string.trade_input_amount_max_buy_toast, R.string.trade_input_amount_min_buy_toast);
            amountDetailView.setText(getResources().getString(R.string.trade_amount_detail, String.valueOf(maxAmount)));
        } else {
            amountInput.setHint(getContext().getString(R.string.trade_input_amount_sell));
            amountInput.setToastMessageRes(R.string.trade_input_amount_max_sell_toast, R.string.trade_input_amount_min_sell_toast);
            amountDetailView.setText(getResources().getString(R.string.trade_amount_detail_sell, String.valueOf(maxAmount)));
        }
    }

    /**
     * The four fraction buttons: a quarter, a half, a third and all of maxAmount.
     */
    final int[] amountSelectIds = {R.id.select_amount_quarter, R.id.select_amount_half, R.id.select_amount_one_third, R.id.select_amount_all};

    /**
     * Toggles a fraction button: tapping a selected one clears it and sets the amount to 0, and
     * tapping another selects it, reports its fraction and fills the amount.
     */
    View.OnClickListener amountSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.isSelected()) {
                view.setSelected(false);
                // 重置为0
                amountInput.setText("0");
            } else {
                view.setSelected(true);
                Map<String, String> trackMap = new HashMap<>();
                int availableAmount;
                switch (view.getId()) {
                    case R.id.select_amount_quarter:
                        trackMap.put("select_type", "1/4");
                        break;
                    case R.id.select_amount_one_third:
                        trackMap.put("select_type", "1/3");
                        break;
                    case R.id.select_amount_half:
                        trackMap.put("select_type", "1/2");
                        break;
                    case R.id.select_amount_all:
                        trackMap.put("select_type", "all");
                        break;
                }
                // The analytics event is sent on every selection, even when maxAmount is 0.
                AnalyticsUtils.reportEvent("Trade_Scale", trackMap);

                // With no allowed amount, every fraction gives 0.
                if (maxAmount == 0) {
                    availableAmount = 0;
                } else {
                    // Integer division floors the fraction, and then a result of 0 or 1 becomes 1:
                    // with maxAmount 10 the buttons give 2, 5, 3 and 10, and with maxAmount 3 a
                    // quarter gives 0, which is raised to 1.
                    switch (view.getId()) {
                        case R.id.select_amount_quarter:
                            availableAmount = maxAmount / 4;
                            break;
                        case R.id.select_amount_one_third:
                            availableAmount = maxAmount / 3;
                            break;
                        case R.id.select_amount_half:
                            availableAmount = maxAmount / 2;
                            break;
                        case R.id.select_amount_all:
                            availableAmount = maxAmount;
                            break;
                        default:
                            availableAmount = 0;
                            break;
                    }
                    if (availableAmount <= 1) {
                        availableAmount = 1;
                    }
                }
                amountInput.setText(String.valueOf(availableAmount));
            }

            // Every other button is cleared, so at most one fraction stays highlighted.
            for (int amountSelectId : amountSelectIds) {
                if (amountSelectId != view.getId()) {
                    amountButtons.get(amountSelectId).setSelected(false);
                }
            }
        }
    };

    /**
     * Type 0 sets buy labels and a red button, and any other value sets sell labels and a green
     * one; the labels are assigned before resetInput, which shows marketLabel and returns the form
     * to market mode.
     */
    public void setBuyOrSell(int type) {
        buyOrSell = type;
        String submitText;
        if (type == 0) {
            limitLabel = getResources().getString(R.string.trade_buy_limit);
            marketLabel = getResources().getString(R.string.trade_buy_market);
            submitText = getResources().getString(R.string.trade_buy_btn);
            submitButton.setBackgroundResource(R.drawable.btn_radius_red);
        } else {
            limitLabel = getResources().getString(R.string.trade_sell_limit);
            marketLabel = getResources().getString(R.string.trade_sell_market);
            submitText = getResources().getString(R.string.trade_sell_btn);
            submitButton.setBackgroundResource(R.drawable.btn_radius_green);
        }
        amountInput.setBuyOrSell(type);
        resetInput();
        submitButton.setText(submitText);
    }

    public void refreshPriceInfo() {
        priceInfoView.chartView.reloadKLine();
    }

    @Override
    public void onClick(View view) {
        // Shows help popups for this view's help icons; this view is also passed to priceInfoView
        // as its help listener. The last popup shown is kept in helpPopup.
        switch (view.getId()) {
            case R.id.iv_select_help:// 选项帮助popup
                String title;
                String content;
                // Mode help follows the tag: 0 shows the market help and any other value shows the
                // limit help.
                if ((int) typeSelectView.getTag() == 0) {
                    title = getContext().getString(R.string.buy_market_help_title);
                    content = getContext().getString(R.string.buy_market_help_content);
                } else {
                    title = getContext().getString(R.string.buy_limit_help_title);
                    content = getContext().getString(R.string.buy_limit_help_content);
                }
                helpPopup = PopupHelper.getInstance().showHelpPopup(getContext(), view, title, content, 1);
                break;
            case R.id.iv_submit_help:// 提交按钮help
                if (buyOrSell == 0) {
                    helpPopup = PopupHelper.getInstance().showHelpPopup(getContext(), view, "", getContext().getString(R.string.buy_submit_help_content), 1);
                } else {
                    helpPopup = PopupHelper.getInstance().showHelpPopup(getContext(), view, "", getContext().getString(R.string.sell_submit_help_content), 1);
                }
                break;
            case R.id.iv_order_help:// 挂单help
                helpPopup = PopupHelper.getInstance().showHelpPopup(getContext(), view, getContext().getString(R.string.order_help_title),
                        getContext().getString(R.string.order_help_content), 1);
                break;
            case R.id.iv_trade_info_help:// 行情 help
                helpPopup = PopupHelper.getInstance().showHelpPopup(getContext(), view, getContext().getString(R.string.trade_info_help_title),
                        getContext().getString(R.string.trade_info_help), 1);
                break;
        }
    }
}
