/*
 * Lets the user choose a new login password. Two password fields decide whether the confirm button
 * is enabled as their text changes, and losing focus on the new-password field warns about a badly
 * formatted password. Tapping confirm compares both fields before sending the new password to the
 * server. On success the account session is marked as having a password and the host activity
 * finishes, while the help menu item opens customer service instead.
 */
package com.caltezo.preciousmetal.ui.mine.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.SetPwdReq;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.BaseInputFragment;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.caltezo.preciousmetal.util.ValidationUtils;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.PreciousEditText;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;

/**
 * 设置新密码
 */
public final class SetPwdFragment extends BaseInputFragment {

    /*Views*/
    private AppBarLayout appBar;
    private PreciousEditText newPwdEdit;
    private PreciousEditText confirmPwdEdit;
    Button confirmButton;
    private TextView confirmLatterText;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static SetPwdFragment newInstance() {
        Bundle args = new Bundle();

        SetPwdFragment fragment = new SetPwdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fg_pwd_set;
    }

    @Override
    public final void initView(View view) {
        appBar = (AppBarLayout) view.findViewById(R.id.app_bar_la);
        newPwdEdit = (PreciousEditText) view.findViewById(R.id.et_new_pwd);
        confirmPwdEdit = (PreciousEditText) view.findViewById(R.id.et_conf_pwd);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        confirmLatterText = (TextView) view.findViewById(R.id.tv_confirm_latter);

        appBar.setAppBarTitle(R.string.set_pwd_text);
        appBar.setMenuId(R.menu.menu_service);
        // The help item logs an analytics event and then opens customer service; returning true
        // marks the click as handled.
        appBar.setMenuItemOption(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Account_SetSignInPwd_Help");
                MeiqiaUtils.getInstance().startCustomerService(getActivity());
                return true;
            }
        });


        // The fragment itself is the text watcher for both fields, so any edit in either field
        // runs onTextChanged and re-evaluates the confirm button; only the new-password field gets
        // the legality listener.
        newPwdEdit.getTextRight().addTextChangedListener(this);
        newPwdEdit.setWatchTextLegalListener(this);
        confirmPwdEdit.getTextRight().addTextChangedListener(this);

        confirmLatterText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Both fields are compared after trimming, so "abc123 " and "abc123" count as
                // equal; a mismatch only shows a toast and sends nothing.
                if (!newPwdEdit.getText().trim().equals(confirmPwdEdit.getText().trim())) {
                    ToastUtil.makeToast(getActivity(), getResources().getText(R.string.pwd_conf_error)).show();
                } else {
                    // Blocks repeat taps while the request is pending; both the success and
                    // API-error callbacks make the button clickable again.
                    confirmButton.setClickable(false);
                    Observable<Void> setPasswd = ServiceProxyFactory.createService(ApiService.class).setLoginPass(
                            new SetPwdReq(newPwdEdit.getText().trim()));
                    addSubscription(setPasswd.subscribe(new LoadingSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void s) {
                            ToastUtil.makeToast(getActivity(), getResources().getText(R.string.new_pwd_success)).show();
                            // Records in the account session that a login password is now set,
                            // before the page is closed.
                            AccountSession.SessionHolder.get().updateSettingPassword(true);
                            confirmButton.setClickable(true);
                            getActivity().finish();
                        }

                        @Override
                        public boolean onApiError(ApiException e) {
                            confirmButton.setClickable(true);
                            return false;
                        }
                    }));
                }
                break;
        }
    }

    @Override
    public final void onFocusLost(View v) {
        switch (v.getId()) {
            case R.id.et_new_pwd:
                if (!ValidationUtils.isPassword(newPwdEdit.getText().trim())) {//密码校验
                    // The format warning appears only while the resumed flag is set, so a focus
                    // change outside that state stays silent.
                    if (resumed) {
                        ToastUtil.makeToast(getActivity(), getResources().getText(R.string.pwd_error)).show();
                    }
                }
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button needs both fields non-empty and the trimmed new password to pass isPassword.
        // The two branches below are exact opposites, so exactly one runs on every change. Whether
        // the confirmation matches is checked only on click, not here.
        boolean isFormatPwd = ValidationUtils.isPassword(newPwdEdit.getText().trim());

        if (TextUtils.isEmpty(newPwdEdit.getText()) || TextUtils.isEmpty(confirmPwdEdit.getText()) || !isFormatPwd) {
            confirmButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(newPwdEdit.getText()) && !TextUtils.isEmpty(confirmPwdEdit.getText()) && isFormatPwd) {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public final String getPageName() {
        return "SetPwdFragment";
    }
}
