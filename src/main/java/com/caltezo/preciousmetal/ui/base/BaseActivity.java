/*
 * Base activity for screens that extend it: it locks orientation to portrait, ensures device IDs,
 * listens for a set of RxBus codes, reports page start/end to MobclickAgent and routes permission
 * results through EasyPermissions. Two loading mechanisms coexist: showLoading/hideLoading drive a
 * DialogHolder through delayed timers, while showRequestDialog/finishRequest track ApiSubscriber
 * requests in requestStates and pendingRequests under a shared lock and show one PreciousDialog
 * only when a request stays pending past delayMillis. handleApiError turns ApiException values
 * into toasts or dialogs and may send the user to a login screen, with static counters gating
 * those redirects. startActivity parks intents for Marker screens until login, and
 * onActivityResult replays them. onStop tears down both loading mechanisms and the error dialogs.
 */
package com.caltezo.preciousmetal.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.api.ApiSubscriber;
import com.caltezo.preciousmetal.optional.DeviceIdentity;
import com.caltezo.preciousmetal.optional.Marker;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.mine.account.AccountActivity;
import com.caltezo.preciousmetal.ui.trade.login.TradeLoginActivity;
import com.caltezo.preciousmetal.util.AppRouter;
import com.caltezo.preciousmetal.util.PermissionUtils;
import com.caltezo.preciousmetal.util.PushManager;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.widget.ToastUtil;
import com.caltezo.preciousmetal.widget.dialog.ApiErrorClickListener;
import com.caltezo.preciousmetal.widget.dialog.DialogHolder;
import com.caltezo.preciousmetal.widget.dialog.HideDialogAction;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialog;
import com.caltezo.preciousmetal.widget.dialog.PreciousDialogCancelListener;
import com.caltezo.preciousmetal.widget.dialog.ResetDialogAction;
import com.caltezo.preciousmetal.widget.dialog.ShowDialogAction;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import pub.devrel.easypermissions.EasyPermissions;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Set to this in onCreate; it stays null before that.
     */
    public Context context;

    private DialogHolder loadingHelper;

    /**
     * Simple name of the runtime subclass, used as the analytics page name in onResume and
     * onPause.
     */
    protected String className = getClass().getSimpleName();

    /**
     * Dialogs built by handleApiError for error types other than 0 and 1, whether or not they were
     * shown, kept so dismissErrorDialogs can close them in onStop.
     */
    protected List<PreciousDialog> errorDialogs = new ArrayList<>();
    /**
     * Shared request dialog, created lazily by showRequestDialog and set back to null by
     * dismissLoadingDialog only when it was showing.
     */
    protected PreciousDialog loadingDialog;
    /**
     * Per-request pending flag read by isRequestPending, where a missing entry counts as false;
     * emptied whenever the request dialog is dismissed.
     */
    public Map<ApiSubscriber, Boolean> requestStates = new HashMap<>();
    /**
     * Requests counted while the request dialog is up; finishRequest's delayed check dismisses the
     * dialog only once this list is empty again.
     */
    public List<ApiSubscriber> pendingRequests = new ArrayList<>();
    public ReentrantLock lock = new ReentrantLock();

    /**
     * 请求在 delayMillis 毫秒后仍未结束时才显示 loading dialog
     */
    public static long delayMillis = 1000L;

    /**
     * Static, so the gate is shared by all activities: handleApiError shows the code-104 logout
     * alert only while this is 0, then raises it; resetLoginAlert, the alert's cancel button and
     * its back key set it to 0 again.
     */
    public static AtomicInteger loginAlertCount = new AtomicInteger(0);
    /**
     * Static gate for the code-901 trade-login redirect: the redirect runs only at 0 and raises it
     * to 1, and bus code 1038 resets it through resetTradeLoginAlert.
     */
    public static AtomicInteger tradeLoginCount = new AtomicInteger(0);

    /**
     * Intent held by startActivity while the login screen is open; onActivityResult replays it on
     * request code 0x80 with RESULT_OK and clears it after any result.
     */
    private Intent pendingIntent;

    /**
     * Timers of the request dialog, unsubscribed and removed by dismissLoadingDialog so a delayed
     * show or dismiss cannot fire after it.
     */
    CompositeSubscription requestSubscriptions = new CompositeSubscription();
    /**
     * Holds the bus listener from onCreate and anything passed to addSubscription; cleared in
     * onDestroy, not in onStop.
     */
    CompositeSubscription lifecycleSubscriptions = new CompositeSubscription();

    protected static void onEmptyEvent() {
    }

    protected static void onDefaultEvent() {
    }

    /**
     * Reopens the logout-alert gate so the next code-104 error can alert again, then asks
     * AppRouter for a delayed navigation.
     */
    protected static void resetLoginAlert() {
        loginAlertCount.set(0);
        AppRouter.getInstance();
        AppRouter.navigateAfterDelay(10010);
    }

    protected static void resetTradeLoginAlert() {
        tradeLoginCount.set(0);
        AppRouter.getInstance();
        AppRouter.navigateAfterDelay(10010);
    }


    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Subclasses stay in portrait unless they request another orientation after calling super.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getIntent() != null) {
            getIntent();
        }
        // Called again from onPermissionsGranted when request code 5 is granted.
        DeviceIdentity.getInstance().ensureDeviceIds(this);
        // Only these bus codes reach the switch: 1028 goes to onEmptyEvent, 1036 and 1038 reopen
        // the login and trade-login gates, and 1024 and 1025 fall to onDefaultEvent.
        Observable<Integer> codeObservable = RxBus.observeCode(new int[]{1024, 1025, 1036, 1038, 1028});
        Subscription eventSubscription = codeObservable.subscribe(
                new RxBus.EventSubscriber<Integer>() {
                    @Override
                    public void onEvent(Integer code) {
                        switch (code) {
                            case 1028:
                                onEmptyEvent();
                                break;
                            case 1036:
                                resetLoginAlert();
                                break;
                            case 1038:
                                resetTradeLoginAlert();
                                break;
                            default:
                                onDefaultEvent();
                                break;
                        }
                    }
                });
        addSubscription(eventSubscription);
        PushManager.getInstance();
        PushAgent.getInstance(this).onAppStart();
    }



    @Override
    protected void onResume() {
        super.onResume();
        WareCache.INSTANCE.ensureLoaded();
        // Returning false from shouldTrackPage skips only the page start/end calls; the
        // session-level onResume/onPause calls run either way.
        if (shouldTrackPage()) {
            MobclickAgent.onPageStart(className);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WareCache.INSTANCE.ensureLoaded();
        if (shouldTrackPage()) {
            MobclickAgent.onPageEnd(className);
        }
        MobclickAgent.onPause(this);
        ToastUtil.toast = null;
    }

    /**
     * 是否跟踪页面
     */
    public boolean shouldTrackPage() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the bus listener and other added subscriptions, then hands this activity to
        // RxCache.clearCache.
        lifecycleSubscriptions.clear();
        RxCache.clearCache(this);
    }

    @Deprecated
    public final void addSubscription(Subscription subscription) {
        lifecycleSubscriptions.add(subscription);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions calls back onPermissionsGranted or onPermissionsDenied on this object
        // according to the results.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request code 5 is the only code with a grant action, retrying the device ID lookup.
        switch (requestCode) {
            case 5:
                DeviceIdentity.getInstance().ensureDeviceIds(this);
                break;
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> deniedPerms) {
        PermissionUtils.getInstance();
        // Codes 1 to 4 show a tip listing the denied permissions, code 5 is ignored, and any other
        // code shows a dialog with the default permission description; BaseFragment forwards its
        // denials here as well.
        switch (requestCode) {
            case 1:
                PermissionUtils.showPermissionTip(this, deniedPerms);
                break;
            case 2:
                PermissionUtils.showPermissionTip(this, deniedPerms);
                break;
            case 3:
                PermissionUtils.showPermissionTip(this, deniedPerms);
                break;
            case 4:
                PermissionUtils.showPermissionTip(this, deniedPerms);
                break;
            case 5:
                break;
            default:
                PermissionUtils.showPermissionDialog(this, deniedPerms, getString(R.string.default_permission_des));
                break;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Resolves the target class by name; a Marker target with no logged-in account parks
            // the intent and opens the account screen. Any exception, such as an implicit intent
            // whose getComponent() is null or an unknown class name, falls back to a plain start.
            boolean cannotStart = Marker.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName())) && !AccountSession.SessionHolder.get().account.isLogin();
            if (cannotStart) {
                pendingIntent = intent;
                AccountActivity.start(this);
            } else {
                super.startActivity(intent);
            }
        } catch (Exception e) {
            super.startActivity(intent);
        }
    }

    /**
     * Records a request's pending flag under the lock; the delayed timers in showRequestDialog
     * read it through isRequestPending.
     */
    public final void setRequestState(final boolean b, final ApiSubscriber request) {
        lock.lock();
        requestStates.put(request, b);
        lock.unlock();
    }

    public final boolean isRequestPending(final ApiSubscriber request) {
        // A request never passed to setRequestState counts as not pending, so its timer never
        // shows the dialog.
        return requestStates.get(request) == null ? false : requestStates.get(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replaying goes through startActivity again, so the Marker check is repeated against the
        // current session.
        if (requestCode == 0x80 && resultCode == Activity.RESULT_OK && pendingIntent != null) {
            startActivity(pendingIntent);
        }
        pendingIntent = null;
    }

    /**
     * Does nothing while the holder is already enabled. Otherwise it enables it and, unless a
     * dialog already exists, schedules ShowDialogAction 500 ms later and a ResetDialogAction after
     * 20 seconds on the main thread; when a dialog exists it returns before the timeout is
     * scheduled. The timers use RxCache slots 1 and 2, and hideLoading uses slot 3.
     */
    public final void showLoading() {
        if (this.loadingHelper == null) {
            this.loadingHelper = new DialogHolder();
        }
        DialogHolder holder = this.loadingHelper;
        if (!holder.enabled) {
            if (this != null) {
                holder.enabled = true;
                if (holder.dialog != null) {
                    return;
                }
                Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).lift(RxCache.cacheOnSlot(holder, 1))
                        .subscribe(new ShowDialogAction(holder, this), holder.errorHandler);
            }
            // 20 秒后的超时处理
            Observable.timer(20L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).lift(RxCache.cacheOnSlot(holder, 2))
                    .subscribe(new ResetDialogAction(holder), holder.errorHandler);
        }
    }

    /**
     * Acts only when showLoading enabled the holder: a shown dialog is hidden by HideDialogAction
     * 500 ms later on the main thread, and otherwise dismissDialog runs at once.
     */
    public final void hideLoading() {
        if (this.loadingHelper != null) {
            DialogHolder holder = this.loadingHelper;
            if (holder.enabled) {
                holder.enabled = false;
                if (holder.shown) {
                    Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                            .lift(RxCache.cacheOnSlot(holder, 3))
                            .subscribe(new HideDialogAction(holder), holder.errorHandler);
                } else {
                    holder.dismissDialog();
                }
            }
        }
    }

    /**
     * Called from onStop here and from BaseFragment.onStop.
     */
    public final void cancelLoading() {
        if (loadingHelper != null) {
            loadingHelper.reset();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each started activity replaces the application's soft reference, so it points at the
        // latest one until the garbage collector reclaims it.
        BaseApplication.cachedRef = new SoftReference<>(this);
    }

    /**
     * Shows the shared request dialog only if the request is still pending delayMillis (1000 ms by
     * default) after this call. Example: a request marked pending at t=0 whose flag is set to
     * false at t=400 is skipped by the check at t=1000, and no dialog appears. When the dialog is
     * already showing, no timer is scheduled and a pending request just joins pendingRequests.
     */
    public final void showRequestDialog(final ApiSubscriber request) {
        if (this.loadingDialog == null) {
            this.loadingDialog = new PreciousDialog(this, 5);
            // The cancel listener is attached only when the new dialog reports mode 5.
            if (loadingDialog.mode == 5) {
                loadingDialog.setOnCancelListener(new PreciousDialogCancelListener(loadingDialog));
            }
            final Subscription delaySubscription = Observable.timer(delayMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // Re-checks the flag when the timer fires and that dismissLoadingDialog has
                    // not nulled the dialog; the request is counted only when the dialog is
                    // actually shown.
                    if (isRequestPending(request) && loadingDialog != null) {
                        loadingDialog.show();
                        lock.lock();
                        pendingRequests.add(request);
                        lock.unlock();
                    }
                }
            });
            // Kept in requestSubscriptions so dismissLoadingDialog can cancel the timer.
            requestSubscriptions.add(delaySubscription);
        } else if (!this.loadingDialog.isShowing()) {
            final Subscription delaySubscription = Observable.timer(delayMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    if (isRequestPending(request) && loadingDialog != null) {
                        loadingDialog.show();
                        lock.lock();
                        pendingRequests.add(request);
                        lock.unlock();
                    }
                }
            });
            requestSubscriptions.add(delaySubscription);
        } else {
            if (isRequestPending(request)) {
                lock.lock();
                pendingRequests.add(request);
                lock.unlock();
            }
        }
    }

    /**
     * Acts only while the dialog is showing: it removes the request, then after delayMillis
     * dismisses the dialog and clears all request state if no request remains. Example: with A and
     * B counted, A's check sees [B] and leaves the dialog up, and B's check sees [] and dismisses
     * it.
     */
    public final void finishRequest(final ApiSubscriber request) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                lock.lock();
                pendingRequests.remove(request);
                lock.unlock();
                final Subscription b = Observable.timer(delayMillis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        lock.lock();
                        if (pendingRequests.size() == 0) {
                            lock.unlock();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                requestStates.clear();
                                pendingRequests.clear();
                            }
                        } else {
                            lock.unlock();
                        }
                    }
                });
                requestSubscriptions.add(b);
            }
        }
    }

    /**
     * Cancels all request-dialog timers first. The instance is dropped and the request state
     * cleared only if the dialog was showing; a hidden dialog keeps its instance and the request
     * maps.
     */
    public final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            requestSubscriptions.clear();
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
                requestStates.clear();
                pendingRequests.clear();
            }
        }
    }

    /**
     * Type 3 shows a timeout toast. Type 1 with an error body is dispatched on the body's own
     * type: 0 and 1 toast the message, 2 shows a one-button dialog, and 3 shows a two-button
     * dialog unless the code is 104. Other exception types are ignored.
     */
    public final void handleApiError(ApiException e) {
        if (e.type == 3) {
            ToastUtil.makeToast(BaseApplication.getContext(), BaseApplication.getContext().getText(R.string.net_time_out)).show();
        } else if (e.type == 1) {
            if (e.response != null && e.response.error != null) {
                // Built before the switch; for the toast types only its context is used.
                final PreciousDialog dialog = new PreciousDialog(this);
                ApiException.ApiErrBody error = e.response.error;
                switch (error.type) {
                    case 0:
                    case 1:
                        ToastUtil.makeToast(dialog.getContext(), error.message).show();
                        break;
                    case 2:
                        dialog.message = error.message;
                        dialog.setPositiveButton(error.confirm, null);
                        dialog.show();
                        break;
                    case 3:
                        if (error.code != 104) {
                            dialog.message = error.message;
                            dialog.setPositiveButton(error.confirm, ApiErrorClickListener.create(dialog, error));
                            dialog.setNavButton(error.cancel, (View.OnClickListener) null);
                            dialog.show();
                        }
                        break;
                    default:
                        break;
                }

                // Toast types can still trigger the 901 trade-login redirect. Example: with two
                // 901 errors in a row, the first sees 0, clears trade login, raises the count to 1
                // and opens TradeLoginActivity, while the second only toasts.
                if (error.type == 0 || error.type == 1) {
                    if (e.response.error.code == 901 && tradeLoginCount.get() == 0) {
                        AccountSession.SessionHolder.get().account.setTradeLogin(false);
                        tradeLoginCount.getAndIncrement();
                        TradeLoginActivity.start(this, 3);
                    }
                } else {
                    // For other types, code 104 logs the session out and reuses this dialog as a
                    // two-button alert; type 3 skipped its own dialog for 104, so this is the one
                    // shown. While the gate is raised, further 104 errors in any activity bring no
                    // second alert.
                    if (e.response.error.code == 104 && loginAlertCount.get() == 0) {
                        AccountSession.SessionHolder.get().onLogout();
                        // The cancel button and the back key reopen the gate; the confirm button
                        // opens the account screen and leaves the gate raised until bus code 1036
                        // resets it.
                        dialog.showDialog("", e.response.error.message, e.response.error.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                resetLoginAlert();
                                loginAlertCount.set(0);
                                dialog.dismiss();
                            }
                        }, e.response.error.confirm, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                AccountActivity.startWithGoIndex(BaseActivity.this);
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    resetLoginAlert();
                                    loginAlertCount.set(0);
                                }
                                // Returning false lets the dialog's default back-key handling run.
                                return false;
                            }
                        });
                        loginAlertCount.getAndIncrement();
                    }
                    errorDialogs.add(dialog);
                }
            }
        }
    }

    /**
     * Dismisses only the dialogs still showing, then drops all of them.
     */
    public final void dismissErrorDialogs() {
        if (errorDialogs.size() != 0) {
            for (PreciousDialog dialog : errorDialogs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            errorDialogs.clear();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Run on every stop, so no loading or error dialog and no request-dialog timer stays alive
        // while the activity is off screen.
        dismissLoadingDialog();
        dismissErrorDialogs();
        cancelLoading();
    }
}
