/*
 * Stop-profit and stop-loss form for one position: two price inputs, each switched on or off by a
 * checkbox, plus a count input, their allowed ranges and a confirm button. setData stores the
 * query response and configures the inputs. Confirm checks the count, then each enabled price, and
 * hands a ProfitLossReq to the listener given to setListener. Both checkboxes start selected, and
 * the click handler refuses to clear the last selected one, so clicks alone never leave both
 * cleared.
 */
package com.caltezo.preciousmetal.ui.trade.position.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ProfitLossBean;
import com.caltezo.preciousmetal.net.bean.ProfitLossQueryBean;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.trade.buysell.InputView;
import com.caltezo.preciousmetal.util.CryptoUtils;
import com.caltezo.preciousmetal.util.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 止盈止损页面
 */
public class ProfitLossView extends FrameLayout implements View.OnClickListener {

    private TextView profitRangeText;
    private TextView lossRangeText;
    private TextView entrustNumText;
    private TextView confirmText;

    public InputView profitInput;
    public InputView lossInput;
    public InputView entrustNumInput;
    public ImageView profitCheckBox;
    public ImageView lossCheckBox;

    /**
     * Called on a valid confirm without a null check, so setListener must run before the confirm
     * button is tapped.
     */
    private ProfitLossConfirmListener listener;
    /**
     * Null until setData; confirm reads data.num and data.buy_sale from it.
     */
    private ProfitLossQueryBean.ProfitLossQueryResp queryResp;

    public ProfitLossView(Context context) {
        this(context, null);
    }

    public ProfitLossView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfitLossView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_profit_stop, this);
        profitCheckBox = (ImageView) view.findViewById(R.id.iv_check_box_profit);
        lossCheckBox = (ImageView) view.findViewById(R.id.iv_check_box_loss);
        confirmText = (TextView) view.findViewById(R.id.tv_confirm);
        profitRangeText = (TextView) view.findViewById(R.id.tv_profit_range);
        lossRangeText = (TextView) view.findViewById(R.id.tv_loss_range);
        entrustNumText = (TextView) view.findViewById(R.id.tv_entrust_num);
        profitInput = (InputView) view.findViewById(R.id.input_profit);
        profitInput.setHint(getContext().getString(R.string.input_profit_cast));
        lossInput = (InputView) view.findViewById(R.id.input_loss);
        lossInput.setHint(getContext().getString(R.string.input_loss_cast));
        entrustNumInput = (InputView) view.findViewById(R.id.input_num);
        entrustNumInput.setHint(getContext().getString(R.string.input_entrust_num));

        profitCheckBox.setOnClickListener(this);
        // Both checkboxes start selected with their inputs enabled, so a fresh form asks for both
        // prices.
        profitCheckBox.setSelected(true);
        lossCheckBox.setOnClickListener(this);
        lossCheckBox.setSelected(true);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                ProfitLossBean.ProfitLossReq profitLossReq = new ProfitLossBean.ProfitLossReq();
                profitLossReq.num = (int) entrustNumInput.getValue();
                // A count of -1 or -2 from getValue, or a held count of 0, forces num to 0, so the
                // zero-count toast shows before any range check.
                if (entrustNumInput.getValue() == -2 || entrustNumInput.getValue() == -1 || 0 == queryResp.data.num) {
                    profitLossReq.num = 0;
                }
                if (profitLossReq.num == 0) {
                    Toast.makeText(getContext(), getZeroNumTip(queryResp.data.buy_sale), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!entrustNumInput.checkRange()) {
                    return;
                }

                // A price is checked and copied only when its checkbox is selected; for a cleared
                // side, that field of the request is left at its default.
                if (profitCheckBox.isSelected()) {
                    if (!profitInput.checkRange()) {
                        return;
                    } else if (profitInput.getValue() == -1 || profitInput.getValue() == -2) {
                        Toast.makeText(getContext(), getContext().getString(R.string.please_input_profit_cast), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    profitLossReq.up_price = profitInput.getValue();
                }

                if (lossCheckBox.isSelected()) {
                    if (!lossInput.checkRange()) {
                        return;
                    } else if (lossInput.getValue() == -1 || lossInput.getValue() == -2) {
                        Toast.makeText(getContext(), getContext().getString(R.string.please_input_loss_cast), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    profitLossReq.down_price = lossInput.getValue();
                }

                // The analytics event and the DeviceUtils value are added only after every check
                // passes, right before the listener gets the request.
                MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Stop_Choice");
                profitLossReq.id_address = DeviceUtils.getIdAddress(BaseApplication.getContext());
                listener.onConfirm(profitLossReq);
                break;

            case R.id.iv_check_box_profit:
                // Clearing profit is refused while loss is already cleared. For example, with both
                // selected, tapping profit is allowed: the profit input is disabled, gets the
                // no-profit hint and the box clears. Tapping loss next finds profit cleared and
                // loss selected, so the toast shows and nothing changes.
                if (profitCheckBox.isSelected() && !lossCheckBox.isSelected()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.must_chose_one), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The state is read before the flip below, so a box that is selected now is being
                // cleared and its input gets disabled.
                if (profitCheckBox.isSelected()) {
                    profitInput.setInputEnable(false);
                    profitInput.setHint(getContext().getString(R.string.input_no_profit_cast));
                } else {
                    profitInput.setInputEnable(true);
                    profitInput.setHint(getContext().getString(R.string.input_profit_cast));
                }
                view.setSelected(!view.isSelected());
                break;

            case R.id.iv_check_box_loss:
                if (!profitCheckBox.isSelected() && lossCheckBox.isSelected()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.must_chose_one), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (lossCheckBox.isSelected()) {
                    lossInput.setInputEnable(false);
                    lossInput.setHint(getContext().getString(R.string.input_no_loss_cast));
                } else {
                    lossInput.setInputEnable(true);
                    lossInput.setHint(getContext().getString(R.string.input_loss_cast));
                }
                view.setSelected(!view.isSelected());
                break;
        }
    }

    /**
     * Same mapping as in ClosePositionView: "B" gives the sale-side message, and anything else,
     * including null, gives the buy-side one.
     */
    private String getZeroNumTip(String buySale) {
        return "B".equals(buySale) ? getContext().getString(R.string.sale_num_zero) :
                                     getContext().getString(R.string.buy_num_zero);
    }

    public void setListener(ProfitLossConfirmListener listener) {
        this.listener = listener;
    }

    public void setData(final ProfitLossQueryBean.ProfitLossQueryResp resp) {
        this.queryResp = resp;

        // Profit and loss prices each get their own bounds from the response, in steps of 0.01.
        profitInput.setRange(queryResp.data.profit_lower_bound, queryResp.data.profit_upper_bound, 0.01);
        profitInput.setToastMessages(getContext().getString(R.string.max_price_upper, CryptoUtils.formatTwoDecimals(queryResp.data.profit_upper_bound)),
                                     getContext().getString(R.string.min_price_lower, CryptoUtils.formatTwoDecimals(queryResp.data.profit_lower_bound)));

        lossInput.setRange(queryResp.data.loss_lower_bound, queryResp.data.loss_upper_bound, 0.01);
        lossInput.setToastMessages(getContext().getString(R.string.max_price_upper, CryptoUtils.formatTwoDecimals(queryResp.data.loss_upper_bound)),
                                   getContext().getString(R.string.min_price_lower, CryptoUtils.formatTwoDecimals(queryResp.data.loss_lower_bound)));

        entrustNumInput.setNumericKeyboard();
        // As in the close panel, the count range is 1 to the held count, but here the field gets
        // no prefilled text.
        entrustNumInput.setRange(1, queryResp.data.num, 1);
        entrustNumInput.setAddOrSubCallback(new InputView.AddOrSubListener() {
            @Override
            public void onAddOrSub() {
                // With nothing held the range is 1..0, and each add or subtract tap then shows the
                // zero-count tip.
                if (resp.data.num == 0) {
                    Toast.makeText(getContext(), getZeroNumTip(queryResp.data.buy_sale), Toast.LENGTH_SHORT).show();
                }
            }
        });
        entrustNumInput.setToastMessages(getContext().getString(R.string.max_close_position_num, resp.data.num),
                                         getContext().getString(R.string.min_close_position_num));

        profitRangeText.setText(CryptoUtils.formatTwoDecimals(queryResp.data.profit_lower_bound) +
                                        "~" +
                                        CryptoUtils.formatTwoDecimals(queryResp.data.profit_upper_bound));

        lossRangeText.setText(CryptoUtils.formatTwoDecimals(queryResp.data.loss_lower_bound) +
                                      "~" +
                                      CryptoUtils.formatTwoDecimals(queryResp.data.loss_upper_bound));

        entrustNumText.setText(getContext().getString(R.string.hand, queryResp.data.num));
    }

    public interface ProfitLossConfirmListener {
        /**
         * 确认盈亏
         *
         * @param profitStopReq
         */
        void onConfirm(ProfitLossBean.ProfitLossReq profitStopReq);
    }
}
