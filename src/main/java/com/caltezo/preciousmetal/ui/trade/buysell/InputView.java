/*
 * Provides a number field with + and - buttons. A tap calls validateAdd or validateSub, which
 * parses the text into currentValue and may adjust or clamp it, then calls addStep or subStep to
 * apply step. A long press posts handler message 1 or -1, which posts itself again every 100 ms
 * while validation passes; a touch-up or cancel on that button removes the pending message.
 * setRange gives the bounds and step, and textWatcher keeps typed text to at most two decimals and
 * no stray leading zero. inputMode 2 treats an empty field as 0 when adding and disables the minus
 * button while the field is empty.
 */
package com.caltezo.preciousmetal.ui.trade.buysell;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.FormatUtils;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 带有+ - 按钮的数值输入框
 */
public class InputView extends LinearLayout implements View.OnClickListener {

    private FrameLayout addContainer;
    private FrameLayout subContainer;
    EditText editText;
    private ImageView addIcon;
    private ImageView subIcon;

    private String maxMessage;// 点击+号，超过了最大值的提示信息
    private String minMessage;// 点击-号，低于最小值的提示信息

    /**
     * While maxValue is 0, which is its value until setRange runs, validateAdd and validateSub
     * return false at once, so the buttons do nothing.
     */
    private double maxValue;// 最大值
    private double minValue;// 最小值
    private double step;// 步长
    private int buyOrSell;//0代表买   1代表卖

    /**
     * Shared between the validate and step methods: validation stores the parsed, possibly
     * adjusted value here, and addStep/subStep apply step to it. Calling a step method without
     * validating first uses a stale value.
     */
    private double currentValue;
    BoundaryCallback callback;
    AddOrSubListener addOrSubListener;
    String hint;
    /**
     * Read from attribute index 0 with default 1, but only when attrs is non-null. A view built in
     * code without attributes keeps 0, which acts like every mode other than 2.
     */
    private int inputMode;//默认1；为2时输入为空则不可点击减号
    /**
     * Updated by onFocusChanged; it gates txtChangeListener so that programmatic setText calls on
     * an unfocused field do not report a change.
     */
    boolean focused;

    /**
     * Created on the constructing thread, so its messages run on that thread's looper. Each
     * message posts itself again only after a validation and step succeed, so the repeat also
     * stops at a bound.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    if (validateAdd()) {
                        addStep();
                        handler.sendEmptyMessageDelayed(1, 100);
                    }
                    break;
                case -1:
                    if (validateSub()) {
                        subStep();
                        handler.sendEmptyMessageDelayed(-1, 100);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    TextChangeListener txtChangeListener;

    public InputView(final Context context) {
        this(context, null);
    }

    public InputView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputView);
            // Default 1 applies when the attribute is absent from XML.
            inputMode = a.getInt(0, 1);
            a.recycle();
        }
        // Must run before the findViewById calls below, which look up children of the inflated
        // layout.
        View.inflate(getContext(), R.layout.view_input, this);
        editText = (EditText) findViewById(R.id.tv_content);
        addContainer = (FrameLayout) findViewById(R.id.add);
        subContainer = (FrameLayout) findViewById(R.id.sub);
        subIcon = (ImageView) findViewById(R.id.icon_sub);
        addIcon = (ImageView) findViewById(R.id.icon_add);
        addContainer.setOnClickListener(this);
        subContainer.setOnClickListener(this);
        // 长按时连续加，松开或取消时停止
        addContainer.setOnLongClickListener(InputClearLongClickListener.create(this));
        addContainer.setOnTouchListener(InputDragTouchListener.create(this));
        // 长按时连续减
        subContainer.setOnLongClickListener(InputCopyLongClickListener.create(this));
        // The field starts empty, so in mode 2 minus starts disabled; textWatcher enables it once
        // the field has text.
        if (inputMode == 2) setSubEnable(false);
        subContainer.setOnTouchListener(InputTouchListener.create(this));
        // 获得焦点时隐藏提示文字
        editText.setOnFocusChangeListener(InputFocusChangeListener.create(this));
        // textWatcher is an instance field initializer, which runs before this constructor body,
        // so it is non-null here.
        editText.addTextChangedListener(textWatcher);
    }

    /** Long press on +: steps up every 100 ms until released. */
    static boolean clearInput(InputView view) {
        // Returning true consumes the long click, so the ordinary onClick step does not also fire
        // on release.
        view.handler.sendEmptyMessage(1);
        return true;
    }

    /** Release of +: ends the repeat. */
    static boolean dragInput(InputView view, MotionEvent event) {
        // For CANCEL, getAction has no pointer-index bits, so it equals the masked action.
        // Returning false lets the view keep handling the touch for its click and long-click
        // detection.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (view.handler.hasMessages(1)) {
                view.handler.removeMessages(1);
            }
            // The analytics event is logged on every release, whether or not a repeat was running.
            MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Change");
        }
        return false;
    }

    /** Long press on -: steps down every 100 ms until released. */
    static boolean copyInput(InputView view) {
        view.handler.sendEmptyMessage(-1);
        return true;
    }

    /** Release of -: ends the repeat. */
    static boolean onInputTouch(InputView view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (view.handler.hasMessages(-1)) {
                view.handler.removeMessages(-1);
            }
            MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Change");
        }
        return false;
    }

    /**
     * The hint is cleared on focus and restored on blur only if setHint stored a non-empty one.
     */
    static void onFocusChanged(InputView view, boolean hasFocus) {
        view.focused = hasFocus;
        try {
            if (hasFocus) {
                view.editText.setHint("");
            } else if (!TextUtils.isEmpty(view.hint)) {
                view.editText.setHint(view.hint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSubEnable(boolean enable) {
        subContainer.setEnabled(enable);
        subIcon.setEnabled(enable);
    }

    public void setAddEnable(boolean enable) {
        addContainer.setEnabled(enable);
        addIcon.setEnabled(enable);
    }

    public void setHint(String hint) {
        this.hint = hint;
        editText.setHint(hint);
    }

    /**
     * 设置数字键盘
     */
    public final void setNumericKeyboard() {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Moves the cursor to the end. This fires textWatcher too, and txtChangeListener when the
     * field is focused.
     */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    /**
     * 检查输入值是否超出范围
     */
    public final boolean checkRange() {
        // A negative value covers both getValue sentinels, -2 for empty and -1 for unparsable, and
        // real negative input; all three count as in range. With range 1..100, "0.5" is replaced
        // by the formatted min, shows minMessage and returns false.
        if (getValue() < 0) {
            return true;
        }
        if (getValue() < minValue) {
            editText.setText(formatValue(minValue));
            editText.setSelection(editText.getText().length());
            ToastUtil.makeToast(getContext(), minMessage).show();
            return false;
        } else if (getValue() > maxValue) {
            editText.setText(formatValue(maxValue));
            editText.setSelection(editText.getText().length());
            ToastUtil.makeToast(getContext(), maxMessage).show();
            return false;
        }
        return true;
    }

    /**
     * 设置边界值
     *
     * @param min  最小值
     * @param max  最大值
     * @param step 每一步步长
     */
    public final void setRange(double min, double max, double step) {
        // The default toast texts are built from the bounds here, so a later setToastMessageRes or
        // setToastMessages replaces them.
        maxValue = max;
        minValue = min;
        this.step = step;
        maxMessage = getContext().getString(R.string.toast_max, formatValue(maxValue));
        minMessage = getContext().getString(R.string.toast_min, formatValue(minValue));
    }

    /**
     * 设置最大值和最小值的提示信息
     */
    public final void setToastMessages(String max, String min) {
        maxMessage = max;
        minMessage = min;
    }

    /**
     * Formats the bounds as they are now, so call it after setRange; called before, both bounds
     * format as 0.
     */
    public final void setToastMessageRes(int max, int min) {
        maxMessage = getContext().getString(max, formatValue(maxValue));
        minMessage = getContext().getString(min, formatValue(minValue));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add:
                if (validateAdd())
                    addStep();
                break;
            case R.id.sub:
                if (validateSub())
                    subStep();
                break;
            default:
                break;
        }
    }

    /**
     * The listener is notified before validation, even when validation then fails.
     */
    final boolean validateAdd() {
        if (addOrSubListener != null) addOrSubListener.onAddOrSub();
        String current = editText.getText().toString().trim();
        if (maxValue != 0) {
            if (TextUtils.isEmpty(current)) {
                if (inputMode != 2) {
                    ToastUtil.makeToast(getContext(),
                            getResources().getString(R.string.toast_input_value_empty, hint)).show();
                    return false;
                } else {
                    current = "0";
                }
            }
            try {
                currentValue = Double.valueOf(current);
            } catch (NumberFormatException e) {
                return false;
            }
            // Zero or below-min values become min - step, so the following addStep lands exactly
            // on min. For example, with min 10 and step 5, "3" becomes 5 and the step gives 10.
            if (currentValue == 0 || currentValue < minValue) {
                currentValue = minValue - step;
            }

            // In mode 2 the text is rewritten and a buy or sell warning, chosen by buyOrSell,
            // appears when the next step would pass max, yet the method still returns true, so the
            // step is still applied.
            if (inputMode == 2) {
                editText.setText(formatValue(currentValue));
                editText.setSelection(editText.getText().length());
                if ((currentValue + step) > maxValue) {
                    if (buyOrSell == 0) {
                        ToastUtil.makeToast(getContext(), getContext().getString(R.string.number_beyond_max_buy)).show();
                    } else {
                        ToastUtil.makeToast(getContext(), getContext().getString(R.string.number_beyond_max_sell)).show();
                    }
                }
            } else if ((currentValue + step) > maxValue) {
                editText.setText(formatValue(maxValue));
                editText.setSelection(editText.getText().length());
                if (callback != null) {
                    formatValue(maxValue);
                } else {
                    ToastUtil.makeToast(getContext(), maxMessage).show();
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * An empty field always fails here with a toast, whatever inputMode is.
     */
    final boolean validateSub() {
        if (addOrSubListener != null) addOrSubListener.onAddOrSub();
        if (maxValue != 0) {
            String current = editText.getText().toString().trim();
            if (TextUtils.isEmpty(current)) {
                ToastUtil.makeToast(getContext(),
                        getResources().getString(R.string.toast_input_value_empty, hint)).show();
                return false;
            }
            try {
                currentValue = Double.valueOf(current);
            } catch (NumberFormatException e) {
                return false;
            }
            // In mode 2, values above 1.0 are only rewritten and warned about, and the method
            // returns true.
            if (inputMode == 2 && currentValue > 1.0) {
                editText.setText(formatValue(currentValue));
                editText.setSelection(editText.getText().length());
                if ((currentValue + step) > maxValue) {
                    if (buyOrSell == 0) {
                        ToastUtil.makeToast(getContext(), getContext().getString(R.string.number_beyond_max_buy)).show();
                    } else {
                        ToastUtil.makeToast(getContext(), getContext().getString(R.string.number_beyond_max_sell)).show();
                    }
                }
            } else {
                // A value above max becomes max + step, so the step lands exactly on max. If value
                // - step would fall below min, the text is clamped to min and the method returns
                // false. For example, min 1, step 1 and value 1.5 give 0.5 < 1, so the text
                // becomes the formatted min.
                if (currentValue > maxValue) {
                    currentValue = maxValue + step;
                }
                if (currentValue - step < minValue) {
                    editText.setText(formatValue(minValue));
                    editText.setSelection(editText.getText().length());
                    if (callback != null) {
                        formatValue(minValue);
                    } else {
                        ToastUtil.makeToast(getContext(), minMessage).show();
                    }
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setBuyOrSell(int buyOrSell) {
        this.buyOrSell = buyOrSell;
    }

    public final void addStep() {
        currentValue = currentValue + step;
        editText.setText(formatValue(currentValue));
        editText.setSelection(editText.getText().length());
    }

    public final void subStep() {
        currentValue = currentValue - step;
        editText.setText(formatValue(currentValue));
        editText.setSelection(editText.getText().length());
    }

    /**
     * Callers such as checkRange read any negative result as one of these sentinels, so typed
     * negative numbers cannot be told apart from them.
     */
    public double getValue() {
        double value = -2;//-2表示用户输入为空
        if (TextUtils.isEmpty(editText.getText().toString())) {
            return value;
        }
        try {
            value = Double.valueOf(editText.getText().toString());
        } catch (Exception e) {
            value = -1;//-1表示用户输入的数字错误
        }
        return value;
    }

    /**
     * 输入框和+，-按钮的使能
     */
    public void setInputEnable(boolean enable) {
        editText.setEnabled(enable);
        setAddEnable(enable);
        setSubEnable(enable);
    }

    /**
     * Only an input type of exactly TYPE_CLASS_NUMBER, as setNumericKeyboard sets, chooses the
     * optional-decimals format; every other type gets two decimals.
     */
    private String formatValue(double value) {
        return editText.getInputType() == InputType.TYPE_CLASS_NUMBER
                ? FormatUtils.formatOptionalDecimals(value) : FormatUtils.formatTwoDecimals(value);
    }

    public void setCallback(BoundaryCallback callback) {
        this.callback = callback;
    }

    public void setAddOrSubCallback(AddOrSubListener addOrSubListener) {
        this.addOrSubListener = addOrSubListener;
    }

    public void setTxtChangeCallback(TextChangeListener txtChangeCallback) {
        this.txtChangeListener = txtChangeCallback;
    }

    /**
     * Calling setText inside onTextChanged runs this watcher again on the corrected text, and the
     * checks then pass. For example, "1.234" has 3 digits after the dot, so it is cut to
     * indexOf(".") + 3 = 4 characters, "1.23". A lone "." becomes "0." with the cursor at 2, and
     * "05" loses its leading zero to become "5", while "0.5" is kept.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
            if (txtChangeListener != null && focused) {
                txtChangeListener.onTextChanged2();//setText也会触发onTextChanged，仅在输入框获得焦点时回调
            }
            if (inputMode == 2) {
                setSubEnable(!TextUtils.isEmpty(s));
            }
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(1, s.length()));
                    editText.setSelection(editText.getText().length());
                }
            }
        }

        @Override
        public void afterTextChanged (Editable s) {

        }
    };

    /**
     * Declares no methods; only whether one is set matters, because when it is, clamping in
     * validateAdd and validateSub skips the toast.
     */
    public static interface BoundaryCallback {
    }

    public interface AddOrSubListener {
        void onAddOrSub();
    }

    public interface TextChangeListener {
        void onTextChanged2();
    }
}
