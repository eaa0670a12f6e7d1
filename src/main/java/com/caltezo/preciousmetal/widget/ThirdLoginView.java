/*
 * A row of third-party login buttons that hides itself, or individual buttons, depending on which
 * client apps are installed. Tapping an icon calls share, which claims the shared
 * ShareActionHandler, installs shareListener on it and starts a ShareSDK user authorization.
 * Completion comes back through shareListener, which moves to the main thread and runs a
 * ThirdLoginAction for the platform. The context passed at construction is kept for toasts and SDK
 * calls, and the view's RxCache entries are cleared when it leaves the window.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.dorlezo.sharelib.callback.ShareActionHandler;
import com.dorlezo.sharelib.util.ShareUtil;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.RxCache;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ThirdLoginView extends FrameLayout implements View.OnClickListener {

	private View wechatLayout;
	private View qqLayout;
	private View sinaLayout;

	private ImageView wechatIcon;
	private ImageView qqIcon;
	private ImageView weiboIcon;

	Context context;

	private ShareActionHandler.ShareListener shareListener = new ShareActionHandler.ShareListener() {
		@Override
		public final void onComplete2(Platform platform) {
			// The emitted 1 is ignored; the observable only serves to run ThirdLoginAction on the
			// Android main thread.
			Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new ThirdLoginAction(ThirdLoginView.this, platform));
		}
		@Override
		public final void onCancel2() {
			showToast("取消授权");
		}
		@Override
		public final void onError2(int errCode) {
			switch (errCode) {
				// 101 is the code share reports when the chosen app is not installed; every other
				// code, including 102 for an unsupported platform, gets the generic failure toast.
				case 101:
					showToast("设备未安装此app，无法第三方登录。");
					break;
				default:
					showToast("第三方登录失败!");
					break;
			}
		}
	};

	public ThirdLoginView(Context context) {
		super(context);
		init(context);
	}

	public ThirdLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ThirdLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		RxCache.clearCache(this);
	}

	private void init(Context context) {
		this.context = context;

		View view = inflate(context, R.layout.third_login_view, this);
		wechatLayout = view.findViewById(R.id.fl_wechat);
		qqLayout = view.findViewById(R.id.fl_qq);
		sinaLayout = view.findViewById(R.id.fl_sina);
		wechatIcon = (ImageView) view.findViewById(R.id.iv_wechat);
		qqIcon = (ImageView) view.findViewById(R.id.iv_qq);
		weiboIcon = (ImageView) view.findViewById(R.id.iv_weibo);

		HashMap<String, Boolean> appMap = new HashMap<>();
		appMap.put("com.tencent.mobileqq", false);
		appMap.put("com.tencent.mm", false);
		appMap.put("com.sina.weibo", false);
		ShareUtil.checkAppsInstalled(context, appMap);
		// Starts true and turns false once any entry reads true, meaning installed; each false
		// entry hides its own button, and if none are installed the whole view is hidden.
		boolean visibility = true;
		for (Map.Entry<String, Boolean> entry : appMap.entrySet()) {
			if (entry.getValue()) {
				visibility = false;
			} else {
				switch (entry.getKey()) {
					case "com.tencent.mobileqq":
						qqLayout.setVisibility(GONE);
						break;
					case "com.tencent.mm":
						wechatLayout.setVisibility(GONE);
						break;
					case "com.sina.weibo":
						sinaLayout.setVisibility(GONE);
						break;
				}
			}
		}
		if (visibility) {
			setVisibility(GONE);
		}

		wechatIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		weiboIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The strings passed here must match the case labels in share, or no installation check is
		// made and nothing is authorized.
		switch (v.getId()) {
			case R.id.iv_wechat:
				share("Wechat");
				break;
			case R.id.iv_qq:
				share("QQ");
				break;
			case R.id.iv_weibo:
				share("SinaWeibo");
				break;
		}
	}

	void showToast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

	private void share(String platform) {
		if (ShareActionHandler.instance == null) {
			ShareActionHandler.instance = new ShareActionHandler();
		}
		ShareActionHandler mInstance = ShareActionHandler.instance;
		Context mActivity = context;
		ShareActionHandler.ShareListener mListener = shareListener;
		// The sharing flag lets only one authorization run at a time; while it is set, further
		// taps are ignored.
		if (!mInstance.sharing) {
			mInstance.sharing = true;
			mInstance.listener = mListener;
			if (ShareUtil.getPlatformClass(platform) != null) {
				boolean installed = false;
				switch (platform) {
					case "Wechat":
						installed = ShareUtil.isAppInstalled(mActivity, "com.tencent.mm");
						break;
					case "QQ":
						installed = ShareUtil.isAppInstalled(mActivity, "com.tencent.mobileqq");
						break;
					case "SinaWeibo":
						installed = ShareUtil.isAppInstalled(mActivity, "com.sina.weibo");
						break;
				}
				if (installed) {
					try {
						ShareSDK.initSDK(mActivity);
						Platform pf = ShareSDK.getPlatform(platform);
						// Any stored account for the platform is removed before showUser, and
						// failures in this block are only printed.
						pf.removeAccount(true);
						pf.setPlatformActionListener(mInstance.actionListener);
						pf.SSOSetting(false);
						pf.showUser(null);
						ShareSDK.stopSDK(mActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mInstance.notifyError(101, null);
				}
			}
			// 平台不支持
			else {
				mInstance.notifyError(102, null);
			}
		}
	}
}
