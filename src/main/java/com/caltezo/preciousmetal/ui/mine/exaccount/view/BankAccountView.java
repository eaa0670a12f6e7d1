/*
 * Builds the bank-card binding form: holder name, a three-column bank grid, card number, phone,
 * verification code and a next button. On attach, when a presenter is set, it requests the bank
 * list and the current sign state, each lifted through RxCache.cacheOn(this). Detaching clears
 * that cache, closes any help popup and drops pending state polls. Tapping the code text sends
 * name, bank, card and phone, and SecretCallback stores the sign id with the bank and card it was
 * issued for. Next signs only if bank and card still match those values, and SignCallback then
 * refreshes the state, which StateCallback polls while signing runs.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.impl.AccountOpenBean;
import com.caltezo.preciousmetal.optional.PopupHelper;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.mine.exaccount.AccountOpenRepository;
import com.caltezo.preciousmetal.util.DensityUtil;
import com.caltezo.preciousmetal.util.NumberFormatUtils;
import com.caltezo.preciousmetal.util.TextSpacing;
import com.caltezo.preciousmetal.util.UiUtils;
import com.caltezo.preciousmetal.util.ValidationUtils;
import com.caltezo.preciousmetal.widget.SelfChangeTextView;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;

import java.util.List;

import rx.Observable;

public final class BankAccountView extends LinearLayout {

    /**
     * Must be set through setPresenter before the view is attached; onAttachedToWindow loads
     * nothing while it is null.
     */
    protected AccountOpenRepository presenter;
    /**
     * Filled by showBankList; each grid cell finds its bank here through the index stored in its
     * tag.
     */
    protected List<AccountOpenBean.BankBean> bankList;
    protected AccountOpenBean.BankBean selectedBank;
    /**
     * Read by StateCallback: true shows sign progress in the inline lyt_trade_dlg layout, false
     * shows a progress dialog whose dismissal can finish the activity.
     */
    protected boolean tradeMode;
    /**
     * Sign id returned with the verification code; the next button stays disabled while it is
     * empty.
     */
    protected String bankSignId;
    PreciousDialog progressDialog;
    /**
     * Set while the status is in progress outside trade mode; DismissFinisher finishes the
     * activity only when it is still true at dismiss time.
     */
    boolean signing;
    /**
     * Card number and bank code the current verification code was requested for; the next button
     * compares them with the live inputs before signing.
     */
    protected String confirmedBankNum;
    protected String confirmedBankCode;
    /**
     * Created on the first in-progress state response to post one-second polls; removed and nulled
     * on detach.
     */
    protected Handler handler;

    private EditText nameEdit;
    private EditText bankNumEdit;
    private EditText phoneEdit;
    EditText secretEdit;
    private ImageView nameIcon;
    ImageView openIcon;
    private ImageView phoneIcon;
    private TextView selectText;
    private TextView limitText;
    private TextView agreeText;
    private TableLayout bankListTable;
    SelfChangeTextView secretView;
    CheckBox agreeCheck;
    Button nextButton;
    /**
     * 24dp in pixels, used as width and height bounds for every bank icon.
     */
    private int iconSize;

    public BankAccountView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The byte's value is not read; any call to this constructor turns trade mode on.
     */
    public BankAccountView(Context context, byte tradeMode) {
        super(context);
        initViews();
        this.tradeMode = true;
    }

    private void initViews() {
        // Inflated with attachToRoot true, so the layout's children become children of this view
        // and findViewById on this finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.lyt_exaccount_bank, this, true);
        // 初始化组件
        nameEdit = (EditText) this.findViewById(R.id.et_bank_name);
        bankNumEdit = (EditText) this.findViewById(R.id.et_bank_num);
        phoneEdit = (EditText) this.findViewById(R.id.et_bank_phone);
        secretEdit = (EditText) this.findViewById(R.id.et_bank_secret);
        nameIcon = (ImageView) this.findViewById(R.id.ic_bank_name);
        openIcon = (ImageView) this.findViewById(R.id.ic_bank_open);
        phoneIcon = (ImageView) this.findViewById(R.id.ic_bank_phone);
        selectText = (TextView) this.findViewById(R.id.tv_bank_select);
        limitText = (TextView) this.findViewById(R.id.tv_bank_limit);
        agreeText = (TextView) this.findViewById(R.id.tv_agree_2);
        bankListTable = (TableLayout) this.findViewById(R.id.lyt_bank_list);
        secretView = (SelfChangeTextView) this.findViewById(R.id.tv_bank_secret);
        agreeCheck = (CheckBox) this.findViewById(R.id.cb_bank_agree);
        nextButton = (Button) this.findViewById(R.id.btn_next);
        // 绑定事件
        nameIcon.setOnClickListener(clickListener);
        phoneIcon.setOnClickListener(clickListener);
        UiUtils.setDebouncedClickListener(secretView, clickListener);
        UiUtils.setDebouncedClickListener(agreeText, clickListener);
        UiUtils.setDebouncedClickListener(nextButton, clickListener);
        // 格式化
        phoneEdit.addTextChangedListener(new TextSpacing.BankCardSpacingWatcher(phoneEdit));
        bankNumEdit.addTextChangedListener(new TextSpacing.FourDigitSpacingWatcher(bankNumEdit));
        secretEdit.addTextChangedListener(new InputChangeWatcher());
        // 初化状态
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (TextUtils.isEmpty(bankSignId) || TextUtils.isEmpty(secretEdit.getText()) || !agreeCheck.isChecked()) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });

        iconSize = DensityUtil.dp2px(getContext(), 24);
    }

    /**
     * Re-applies the next-button rule after every edit of the code field.
     */
    private final class InputChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(bankSignId) || TextUtils.isEmpty(secretEdit.getText()) || !agreeCheck.isChecked()) {
                nextButton.setEnabled(false);
            } else {
                nextButton.setEnabled(true);
            }
        }
    }

    /**
     * Returns this so it can be chained onto the constructor.
     */
    public final BankAccountView setPresenter(AccountOpenRepository presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            // 姓名不可修改
            nameEdit.setText(presenter.getRealName2());
            // A null key listener keeps the presenter's name visible but stops it from being typed
            // over.
            nameEdit.setKeyListener(null);
            // 拉取银行列表
            presenter.getBankList2(new AccountOpenBean.BankListReq()).lift(RxCache.cacheOn(this))
                    .subscribe(
                            new BankListCallback(this));
            // 拉取当前状态
            refreshState();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        RxCache.clearCache(this);
        if (handler != null) {
            // Passing null removes every pending poll; nulling the field makes StateCallback
            // create a fresh handler if another response arrives.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Lays banks out three per row and pads the last row with blank cells. For 7 banks, rows start
     * at index 0, 3 and 6, and the third row holds bank 6 plus two blank cells. A null or empty
     * list returns at once, keeping any earlier list and rows.
     */
    protected final void showBankList(List<AccountOpenBean.BankBean> bankList) {
        if (bankList == null || bankList.isEmpty()) {
            return;
        }

        this.bankList = bankList;
        int padding = DensityUtil.dp2px(getContext(), 10);
        int index = 0;
        int count = 3;
        while (index < bankList.size()) {
            TableRow row = new TableRow(getContext());
            TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
            // 4 × 10dp gives each row a minimum height of 40dp.
            row.setMinimumHeight(padding * 4);
            row.setWeightSum(3);

            for (int column = 0; column < count; column++) {
                TextView textView = new TextView(getContext());
                TableRow.LayoutParams cellLp = new TableRow.LayoutParams();
                // Zero width with weight 1 out of the row's weightSum of 3 gives each cell exactly
                // a third of the row.
                cellLp.width = 0;
                cellLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                cellLp.weight = 1;
                // Columns 1 and 2 get a 1-pixel left gap, and the row's 1-pixel bottom padding
                // separates rows.
                cellLp.setMargins(column == 0 ? 0 : 1, 0, 0, 0);
                textView.setLayoutParams(cellLp);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(padding, padding / 2, 0, padding / 2);
                textView.setBackgroundColor(getResources().getColor(R.color.white));
                textView.setCompoundDrawablePadding(padding / 2);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setTextColor(getResources().getColor(R.color.gray_33));
                // Blank cells still take their weight, so a short last row keeps the same column
                // widths as full rows.
                if (index + column >= bankList.size()) {
                    row.addView(textView);
                    continue;
                }

                textView.setText(this.bankList.get(index + column).bank_shortname);
                // The absolute index goes into the tag because index and column change inside the
                // loop, so the listener cannot capture them directly.
                textView.setTag(index + column);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectBank(BankAccountView.this.bankList.get((int) view.getTag()));
                    }
                });
                // A drawable from presenter.getBankIcon is used when available; otherwise
                // bank_icon is loaded through Glide.
                loadBankIcon(textView, presenter.getBankIcon(this.bankList.get(index + column).bank_code), this.bankList.get(index + column).bank_icon);
                row.addView(textView);
            }

            row.setPadding(0, 0, 0, 1);
            bankListTable.addView(row);
            index += 3;
        }
    }

    /**
     * A null bank clears selectedBank but leaves the name, icon and limits on screen unchanged.
     */
    public final void selectBank(AccountOpenBean.BankBean bank) {
        selectedBank = bank;
        if (selectedBank != null) {
            selectText.setText(selectedBank.bank_shortname);
            loadBankIcon(selectText, presenter.getBankIcon(selectedBank.bank_code), selectedBank.bank_icon);
            limitText.setText("单笔" + NumberFormatUtils.formatCount(selectedBank.limit_per_tx) + ", 单日" + NumberFormatUtils.formatCount(selectedBank.limit_per_day));
            // Collapses the grid and shows the collapsed arrow, matching a tap on the open icon
            // while the grid is visible.
            bankListTable.setVisibility(GONE);
            openIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_dark_open));
        }
    }

    private void loadBankIcon(final TextView textView, Drawable cachedIcon, String icon) {
        if (cachedIcon != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first or
            // the icon has no size.
            cachedIcon.setBounds(0, 0, iconSize, iconSize);
            textView.setCompoundDrawables(cachedIcon, null, null, null);
        } else {
            Glide.with(getContext())
                    .load(icon)
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.SimpleTarget(iconSize, iconSize){
                        @Override
                        public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                            Bitmap bitmap = (Bitmap) resource;
                            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                            drawable.setBounds(0, 0, iconSize, iconSize);
                            textView.setCompoundDrawables(drawable, null, null, null);
                        }
                    });
        }
    }

    /**
     * Called on attach, after a successful sign, and once a second by StateRefreshRunnable while
     * signing is in progress.
     */
    final void refreshState() {
        if (presenter != null) {
            presenter.getState2(new AccountOpenBean.StateReq()).lift(RxCache.cacheOn(this))
                    .subscribe(
                            new StateCallback(this));
        }
    }

    private PopupWindow popupWindow;

    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ic_bank_name:
                    // The popup is kept so onDetachedFromWindow can dismiss it.
                    popupWindow = PopupHelper.getInstance().showHelpPopup(getContext(), view, "", getContext().getString(R.string.open_account_person_content), 2);
                    break;
                case R.id.ic_bank_open:
                    if (bankListTable.getVisibility() == VISIBLE) {
                        bankListTable.setVisibility(GONE);
                        openIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_dark_open));
                    } else {
                        bankListTable.setVisibility(VISIBLE);
                        openIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_dark_stop));
                    }
                    break;
                case R.id.ic_bank_phone:
                    popupWindow = PopupHelper.getInstance().showHelpPopup(getContext(), view, getContext().getString(R.string.open_account_phone_title), getContext().getString(R.string.open_account_phone_content), 2);
                    break;
                case R.id.tv_bank_secret: {
                    // Spaces are stripped from every field, so grouped input such as "1234 5678"
                    // is sent as "12345678".
                    String name = nameEdit.getText().toString().replace(" ", "").trim();
                    String bankNum = bankNumEdit.getText().toString().replace(" ", "").trim();
                    String phone = phoneEdit.getText().toString().replace(" ", "").trim();
                    // Checks run in order name, bank, card number, phone; the first failure shows
                    // a toast and no request is sent.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.makeToast(getContext(), "请输入持卡人姓名").show();
                    } else if (selectedBank == null) {
                        ToastUtil.makeToast(getContext(), "请选择银行").show();
                    } else {
                        String bankCode = selectedBank.bank_code;
                        if (TextUtils.isEmpty(bankNum)) {
                            ToastUtil.makeToast(getContext(), "请输入银行卡号").show();
                        } else if (!ValidationUtils.isPhoneNumber(phone)) {
                            ToastUtil.makeToast(getContext(), "请输入手机号").show();
                        } else {
                            Observable o = presenter.getSecret2(new AccountOpenBean.SecretReq(name, bankCode, bankNum, phone)).lift(RxCache.cacheOn(BankAccountView.this));
                            // The bank code and card number read now go to SecretCallback, tying
                            // the code to these values rather than to whatever the fields hold
                            // when the response arrives.
                            o.subscribe(new SecretCallback(BankAccountView.this, bankCode, bankNum));
                        }
                    }
                    break;
                }

                case R.id.tv_agree_2:
                    WebActivity.launch(getContext(), ApiConfig.getBaseUrl() + "/UseProtocol");
                    break;

                case R.id.btn_next: {
                    String vCode = secretEdit.getText().toString().trim();
                    String bankCode = selectedBank.bank_code;
                    String bankNum = bankNumEdit.getText().toString().replace(" ", "").trim();

                    // If the code was requested for card A and the field now holds card B, bankNum
                    // differs from confirmedBankNum, so the user is told to request a new code and
                    // nothing is sent.
                    if (!TextUtils.equals(confirmedBankCode, bankCode) || !TextUtils.equals(confirmedBankNum, bankNum)) {
                        ToastUtil.makeToast(getContext(), "检验到银行卡信息有修改，请重新获取验证码验证").show();
                    } else {
                        // Signs with the stored sign id and the entered code; SignCallback then
                        // refreshes the state.
                        Observable o = presenter.updateBank2(new AccountOpenBean.BankReq(bankSignId, vCode)).lift(RxCache.cacheOn(BankAccountView.this));
                        o.subscribe(new SignCallback(BankAccountView.this));
                    }
                    break;
                }
            }
        }
    };
}
