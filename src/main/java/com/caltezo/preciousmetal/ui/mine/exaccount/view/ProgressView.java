/*
 * Builds the header shown above the account-opening steps: a ProgressBar, a prompt line and labels
 * for the password and bank steps. setState receives the current step and caps it at 3, then
 * passes it to the bar. It also fills the prompt with the step number and switches each label's
 * icon and colour between its active and inactive look.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;

public class ProgressView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView promptText;
    private TextView infoText;
    private TextView pwdText;
    private TextView bankText;

    public ProgressView(Context context) {
        super(context);
        initViews();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflated into this vertical LinearLayout with attachToRoot true, so the lookups below
        // find the layout's views as children.
        LayoutInflater.from(getContext()).inflate(R.layout.lyt_exaccount_progress, this, true);

        this.infoText = (TextView) findViewById(R.id.tv_progress_info);
        this.pwdText = (TextView) findViewById(R.id.tv_progress_pwd);
        this.bankText = (TextView) findViewById(R.id.tv_progress_bank);
        this.promptText = (TextView) findViewById(R.id.tv_progress_prompt);
        this.progressBar = (ProgressBar) findViewById(R.id.v_progress);
    }

    public void setState(int step) {
        // The header has three stages, so the completion step 4 is shown as step 3, with every
        // stage active.
        step = step > 3 ? 3 : step;
        // 进度条
        progressBar.setProgress(step);

        // The prompt resource is a format pattern, and the step number fills it as a string.
        promptText.setText(String.format(getResources().getString(R.string.ex_account_progress_prompt), String.valueOf(step)));

        // 交易密码
        int color = getResources().getColor(step >= 2 ? R.color.yellow : R.color.gray_99);
        // From step 2 on, the password label takes the yellow colour and the img_password_s icon.
        // Before that it uses gray_99 and img_password.
        Drawable drawable = getResources().getDrawable((step >= 2 ? R.drawable.img_password_s : R.drawable.img_password));
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        pwdText.setCompoundDrawables(null, drawable, null, null);
        pwdText.setTextColor(color);

        // 银行卡
        color = getResources().getColor(step >= 3 ? R.color.yellow : R.color.gray_99);
        // The bank label turns active only from step 3, so at step 2 the password label is yellow
        // while the bank label is still grey.
        drawable = getResources().getDrawable((step >= 3 ? R.drawable.img_bank_s : R.drawable.img_bank));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        bankText.setCompoundDrawables(null, drawable, null, null);
        bankText.setTextColor(color);
    }
}
