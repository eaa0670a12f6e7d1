/*
 * A labelled input row: a fixed label on the left, a WatchEditText on the right and an optional
 * bottom line, all styled from XML attributes. Each constructor first reads every attribute into
 * fields through initAttributes, then builds and styles the children through initViews, which
 * depends on those fields. Callers read and write the text through getText and setText, toggle
 * masking with setPasswordMode and reach the edit directly with getTextRight. They can also add a
 * watcher that keeps the text a decimal number with at most two digits after the point.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.DensityUtil2;

public class PreciousEditText extends FrameLayout {
   /**
    * The editable part; every text method of this class delegates to it.
    */
   WatchEditText rightEdit;

    private TextView leftView;

    private View bottomLine;//底部线

    /**
     * Sizes in pixels, applied with COMPLEX_UNIT_PX; the default for each is 14sp converted to
     * pixels.
     */
    private int leftTextSize, rightTextSize;

    private int leftTextColor, rightTextColor;

    private String leftText, hint;

    private  boolean bottomLineVisible;

    /**
     * 0 means no length limit.
     */
    private int maxLength;

    /**
     * A code from 1 to 7 for the keyboard type, mapped in initViews. 0 or any other value keeps
     * the layout's own input type.
     */
    private int inputType;

    private boolean clickToFocus;

    public PreciousEditText(Context context) {
        super(context);
        initAttributes(context, null);
        initViews(context);
    }

    public PreciousEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        initViews(context);
    }

    public PreciousEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initViews(context);
    }

    public PreciousEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
        initViews(context);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read even when attrs is null, which the styled-attributes call allows, so
        // the defaults below also apply to views built from code.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreciousEditText);
        // getDimension returns pixels as a float, which is truncated to int here.
        leftTextSize = (int) typedArray.getDimension(2, DensityUtil2.sp2px(context, 14.0f));
        rightTextSize = (int) typedArray.getDimension(3, DensityUtil2.sp2px(context, 14.0f));
        leftTextColor = typedArray.getColor(4, getResources().getColor(R.color.text_pro));
        rightTextColor = typedArray.getColor(5, getResources().getColor(R.color.text_pro));
        leftText = typedArray.getString(0);
        hint = typedArray.getString(1);
        bottomLineVisible = typedArray.getBoolean(6, true);
        maxLength = typedArray.getInt(7, 0);
        clickToFocus = typedArray.getBoolean(8, true);
        inputType = typedArray.getInt(9, 0);
        typedArray.recycle();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.edittext_layout, this, true);
        leftView = (TextView) view.findViewById(R.id.text_left);
        rightEdit = (WatchEditText) view.findViewById(R.id.text_right);
        bottomLine =  view.findViewById(R.id.line_bottom);
        if(!bottomLineVisible) {
            bottomLine.setVisibility(GONE);
        }
        leftView.setTextColor(leftTextColor);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);

        rightEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

        leftView.setText(leftText);
        rightEdit.setHint(hint);
        rightEdit.setTextColor(rightTextColor);

        if(maxLength != 0) {
            // Replaces any filters the layout set on the edit with a single length filter.
            rightEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        switch(inputType) {
            case 1:
                rightEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                rightEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case 3:
                rightEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                rightEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 5:
                rightEdit.setInputType(InputType.TYPE_CLASS_DATETIME);
                break;
            case 6:
                rightEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case 7:
                rightEdit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            default:break;
        }
        if(clickToFocus){
            // Tapping anywhere on the row moves focus to the edit.
            setOnClickListener(v -> rightEdit.requestFocus());
        }
    }

    /**
     * Passing true masks the text with password dots and false shows it plain. Either way, the
     * cursor is then moved to the end of the text.
     */
    public final void setPasswordMode(boolean visible){
        if(visible){
            rightEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            rightEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        rightEdit.setSelection(rightEdit.getText().length());
    }

    public String getText(){
        return rightEdit.getText().toString();
    }

    public void setText(String text) {
        // Null or empty text is ignored, so this method cannot clear the field. The cursor is
        // placed after the new text.
        if(!TextUtils.isEmpty(text)) {
            rightEdit.setText(text);
            rightEdit.setSelection(rightEdit.getText().length());
        }
    }

    public WatchEditText getTextRight() {
        return rightEdit;
    }

    public void setWatchTextLegalListener(WatchEditText.OnWatchTextLegalListener listener) {
        // The null check keeps this from failing if it is called before initViews has found the
        // edit.
        if (rightEdit != null)
            rightEdit.setWatchTextLegalListener(listener);
    }

    public final void addDecimalTextWatcher(){
        rightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts the text to two digits after the point. For example, 12.345 has its point
                // at index 2 and three digits after it, so it becomes 12.34 with the cursor at the
                // end. Each setText in this method fires the listener again with the corrected
                // text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        rightEdit.setText(s);
                        rightEdit.setSelection(s.length());
                    }
                }
                // A lone point becomes "0." with the cursor placed after it.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    rightEdit.setText(s);
                    rightEdit.setSelection(2);
                }

                // A leading zero not followed by a point is cut to just "0", so typing 05 leaves
                // 0, while 0.5 stays as it is.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        rightEdit.setText(s.subSequence(0, 1));
                        rightEdit.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
