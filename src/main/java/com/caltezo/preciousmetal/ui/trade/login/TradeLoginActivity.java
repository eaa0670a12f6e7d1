/*
 * Trade-account sign-in screen that shows either a gesture-lock view or a password view in one
 * container, swapping them with removeAllViews. The "type" extra and whether an account is saved
 * pick the first view. A gesture that passes replays the stored encrypted password through login
 * in typeNone mode. A submitted password is RSA-encrypted and sent in typeVerify mode; on success
 * it is stored under the trader id for later gesture logins, and the screen may move on to the
 * gesture view. The gesture callbacks (validate, forget, skip, save) change the skip flag, the
 * saved account and the fields errorCount, forceAccountLogin and gestureSetupMode.
 */
package com.caltezo.preciousmetal.ui.trade.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.TradeLoginBean;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;
import com.caltezo.preciousmetal.ui.mine.manageexchange.ExchangeManageActivity;
import com.caltezo.preciousmetal.ui.trade.login.views.ExchangeLoginView;
import com.caltezo.preciousmetal.ui.trade.login.views.GestureLockView;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.AppRouter;
import com.caltezo.utils.KeyboardUtils;
import com.caltezo.preciousmetal.util.CryptoUtils;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.util.SkipFlagUtils;
import com.caltezo.preciousmetal.widget.ToastUtil;
import rx.Observable;

/**
 * 交易所用户登录
 */
public class TradeLoginActivity extends ToolbarActivity implements GestureLockView.GestureLockListener{

    /**
     * Type taken from the intent. The login() parameter of the same name hides it, so the success
     * handler reaches this field as TradeLoginActivity.this.loginType.
     */
    private int loginType = 0;
    /**
     * typeNone and typeVerify serve both as intent type values and as the mode argument to
     * login().
     */
    private final int typeNone = 0;
    private final int typeVerify = 1;
    /**
     * Set by onForgetPassword; after the next successful password login it makes the screen clear
     * the skip flag and show the gesture view.
     */
    private boolean forceAccountLogin = false;
    private FrameLayout container;
    private ExchangeLoginView accountView;
    private GestureLockView gestureView;
    /**
     * Counts gesture failures for the activity's whole life and is never reset: at 3 a warning is
     * shown, at 5 the screen switches to password login, and other counts do nothing.
     */
    private int errorCount = 0;
    private TextView tipsView;
    /**
     * Read by initGestureView; set after a type 2 gesture passes and cleared by onPasswordSaved.
     */
    private boolean gestureSetupMode = false;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, TradeLoginActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_pwd);
        setTitle(R.string.trade_title);
        container = (FrameLayout) findViewById(R.id.trade_login_container);
        // A missing extra means typeNone.
        loginType = getIntent().getIntExtra("type", typeNone);
        // A saved account wins over the type, e.g. type 1 with a saved account still shows the
        // gesture view. Without one, types 0 and 2 show the gesture view, 1, 3, 4 and 5 show
        // password login, and any other value leaves the container empty.
        if (SkipFlagUtils.hasSavedAccount() || loginType == typeNone || loginType == 2) {
            initGestureView();
        } else if(loginType == typeVerify || loginType == 5 || loginType == 3 || loginType == 4) {
            showAccountLogin();
        }
    }

    private void initGestureView() {
        // Clearing first keeps only one view in the container; tipsView is taken again because
        // gestureView is replaced each time.
        container.removeAllViews();
        gestureView = new GestureLockView(this);
        tipsView = gestureView.getTipsTextView();
        container.addView(gestureView);
        gestureView.setOnGestureViewListener(this);

        // Setup mode puts the inner gesture view into mode 1001, shows the draw-first prompt and a
        // skip link, and starts a fresh pattern buffer.
        if(gestureSetupMode){
            // 切换到设置手势密码模式
            gestureView.gestureView.mode = 1001;
            gestureView.tipsTextView.setText(gestureView.getResources().getString(R.string.gesture_draw_first));
            gestureView.resetTextView.setText(gestureView.getResources().getString(R.string.gesture_skip));
            gestureView.resetTextView.setVisibility(View.VISIBLE);
            gestureView.gestureView.pattern = new StringBuffer();
        }
    }

    private void showAccountLogin() {
        container.removeAllViews();
        accountView = new ExchangeLoginView(this);
        container.addView(accountView);
        // Pre-fills the trader id, which needs the session to hold a current trade account.
        accountView.setAccountId(AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getTraderId());
        accountView.setOnLoginListener(new ExchangeLoginView.OnLoginListener() {
            @Override
            public void onSubmit(String enPwd) {
                KeyboardUtils.hideSoftInput(accountView);
                // The password is RSA-encrypted before sending and sent in typeVerify mode.
                login(CryptoUtils.rsaEncrypt(enPwd), typeVerify);
            }
        });
    }

    /**
     * 登录
     */
    private void login(final String pwd, final int loginType) {
        // Sends LoginReq(1, pwd) through the ApiService proxy, lifted with RxCache.cacheOn(this).
        Observable observable = ServiceProxyFactory.createService(ApiService.class)
                .loadTradeLoginInfo(new TradeLoginBean.LoginReq(1, pwd)).lift(RxCache.cacheOn(this));
        LoadingSubscriber.DefaultErrorSubscriber subscriber = new LoadingSubscriber.DefaultErrorSubscriber((byte) 0) {
            @Override
            public void onSuccess(Object obj) {
                AccountSession.SessionHolder.get().enableTradeLogin();
                tradeLoginCount.set(0);
                // Gesture-mode success: type 1 goes to the MyExchangeActivity path, type 5 opens
                // ExchangeManageActivity, and the screen then finishes.
                if (loginType == typeNone) {
                    gestureView.setVisibility(View.GONE);
                    if (TradeLoginActivity.this.loginType == typeVerify) {
                        AppRouter.getInstance();
                        AppRouter.navigateToPath("/bafang/MyExchangeActivity");
                    }
                    if (TradeLoginActivity.this.loginType == 5) {
                        ExchangeManageActivity.start(TradeLoginActivity.this);
                    }
                    finish();
                } else if (loginType == typeVerify) {
                    // Saves a fresh encryption of the typed password under the trader id;
                    // onValidateSuccess later reads this value and sends it as pwd.
                    SPUtils.put(AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getTraderId(), CryptoUtils.rsaEncrypt(accountView.getText()));
                    accountView.setVisibility(View.GONE);
                    // If the skip flag is not set, the gesture view follows, in whatever mode
                    // gestureSetupMode holds.
                    if (!SkipFlagUtils.isSkipped()) {
                        SkipFlagUtils.removeAccount();
                        initGestureView();
                    } else if (forceAccountLogin) {
                        SkipFlagUtils.removeAccount();
                        SkipFlagUtils.clearSkipped();
                        forceAccountLogin = false;
                        initGestureView();
                    } else if (TradeLoginActivity.this.loginType == 4) {
                        SkipFlagUtils.removeAccount();
                        initGestureView();
                    } else {
                        if (TradeLoginActivity.this.loginType == typeVerify) {
                            AppRouter.getInstance();
                            AppRouter.navigateToPath("/bafang/MyExchangeActivity");
                        }
                        if (TradeLoginActivity.this.loginType == 5) {
                            ExchangeManageActivity.start(TradeLoginActivity.this);
                        }
                        finish();
                    }
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                // Type 3 errors show the timeout toast and, in gesture mode, rebuild the gesture
                // view; this is the only branch that returns true.
                if (e.type == 3) {
                    ToastUtil
                            .makeToast(TradeLoginActivity.this, TradeLoginActivity.this.getResources().getString(R.string.net_time_out)).show();
                    if (loginType == typeNone) {
                        initGestureView();
                    }
                    return true;
                } else if (e.response.error.code == 188 || loginType == typeNone) {
                    SkipFlagUtils.removeAccount();
                    showAccountLogin();
                }
                return false;
            }
        };
        observable.subscribe(subscriber);
    }

    @Override
    public void onBackPressed() {
        // Exceptions from the superclass's back handling are printed and ignored so the code below
        // still runs.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 3 resets the trade-login alert and counter without an explicit finish; every other
        // type finishes here.
        if (loginType == 3) {
            resetTradeLoginAlert();
            BaseActivity.tradeLoginCount.set(0);
        } else {
            finish();
        }
    }

    @Override
    public void onValidateSuccess() {
        // In type 2 a passing gesture enters setup mode. Otherwise the stored password is
        // replayed, and an empty string is sent if none was saved.
        if(loginType == 2) {
            gestureSetupMode = true;
            initGestureView();
        } else {
            login(SPUtils.getString(AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getTraderId(), ""), typeNone);
        }
    }

    @Override
    public void onValidateFailed() {
        // Failures in type 2 are not counted.
        if(loginType != 2) {
            errorCount++;
            if (errorCount == 3) {
                tipsView.setText(getResources().getString(R.string.gesture_error));
            } else if (errorCount == 5) {
                SkipFlagUtils.removeAccount();
                SkipFlagUtils.setSkipped();
                showAccountLogin();
            }
        }
    }

    @Override
    public void onForgetPassword() {
        forceAccountLogin = true;
        showAccountLogin();
    }

    @Override
    public void onSkip() {
        // Skipping sets the skip flag, which later makes password logins finish instead of
        // offering the gesture view.
        SkipFlagUtils.setSkipped();
        finish();
    }

    @Override
    public void onPasswordSaved() {
        // Leaving setup mode after a pattern is saved also sets the skip flag and closes the
        // screen.
        gestureSetupMode = false;
        SkipFlagUtils.setSkipped();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1026 with RESULT_OK only clears the saved account and does not reach the
        // superclass; every other result is passed up.
        if (requestCode == 1026 && resultCode == RESULT_OK) {
            SkipFlagUtils.removeAccount();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
