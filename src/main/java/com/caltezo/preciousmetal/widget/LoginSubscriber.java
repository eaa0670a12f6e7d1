/*
 * Handles the server reply to a third-party login started from a ThirdLoginView. Both outcomes
 * first hide the hosting BaseActivity's loading indicator. On success, a bound account is written
 * into the shared AccountSession and the activity finishes with RESULT_OK, while an unbound one is
 * sent to the phone-binding fragment with the platform's name.
 */
package com.caltezo.preciousmetal.widget;

import android.app.Activity;

import cn.sharesdk.framework.Platform;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.impl.account.LoginResp;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.mine.account.AccountActivity;
import com.caltezo.preciousmetal.ui.mine.account.BindPhoneFragment;
import com.caltezo.preciousmetal.util.AccountSession;

final class LoginSubscriber extends LoadingSubscriber {

	final ThirdLoginView view;

	final Platform platform;

	LoginSubscriber(ThirdLoginView view, Platform platform) {
		this.view = view;
		this.platform = platform;
	}

	@Override
	public boolean onApiError(ApiException e) {
		// view.context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) view.context;
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideLoading();
		}
		return false;
	}

	@Override
	public void onSuccess(Object result) {
		// The result is expected to be a LoginResp; any other type makes this cast fail.
		LoginResp resp = (LoginResp) result;
		Activity activity = (Activity) view.context;
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).hideLoading();
		}

		// 已经绑定
		if (resp.account_bound) {
			// 记住账号信息、设置信息
			AccountSession.SessionHolder.get().account.setUser_id(resp.user_id);
			AccountSession.SessionHolder.get().account.setPhone(resp.phone);
			AccountSession.SessionHolder.get().updateSettingPassword(resp.isSettingPassWord);
			AccountSession.SessionHolder.get().updateActiveRemind(resp.isActiveRemind);
			AccountSession.SessionHolder.get().updateMarketDataRemind(resp.isMarketDataRemind);
			AccountSession.SessionHolder.get().updateTradeRemind(resp.isTradeRemind);
			// accountInfo may be null; each listed trade account is stored in the session before
			// onLogin runs.
			if (resp.accountInfo != null) {
				for (TradeAccount account : resp.accountInfo) {
					AccountSession.SessionHolder.get().setExchangeAccount(account);
				}
			}
			AccountSession.SessionHolder.get().onLogin();

			// 登录提示重置
			BaseActivity.loginAlertCount.set(0);

			// 第三方登录成功提示
			RxBus.postEvent(null, 1026);
			view.showToast(view.getResources().getString(R.string.login_success));
			Activity container = (Activity) view.context;
			container.setResult(Activity.RESULT_OK);
			container.finish();
		}
		// 没有绑定 新用户 或者 未绑定账号的第三方
		else {
			String name = platform.getName();
			Activity container = (Activity) view.context;
			// If the host is not an AccountActivity, nothing happens for an unbound account.
			if (container instanceof AccountActivity) {
				((AccountActivity) container).showFragment(BindPhoneFragment.newInstance(name));
			}
		}
	}
}
