/*
 * Fragment base that mirrors BaseActivity: once its view exists it listens for the same RxBus
 * codes, reports page start/end to MobclickAgent under getPageName() unless it is a
 * LazyBaseFragment, and forwards permission denials to the host BaseActivity. The bus listener is
 * lifted through RxCache.cacheOn(this), and onDestroy clears both the subscriptions list and the
 * RxCache entries. Loading calls and cancelLoading are delegated to the host activity.
 */
package com.caltezo.preciousmetal.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.WareCache;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Fragment基类，负责事件监听的取消订阅
 */
public abstract class BaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Filled only by addSubscription and cleared in onDestroy.
     */
    CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Codes 1028, 1036 and 1038 go to the hooks below, while 1024 and 1025 fall to
        // onDefaultEvent. The returned subscription is not added to subscriptions; onDestroy
        // passes this fragment to RxCache.clearCache.
        Observable<Integer> codeObservable = RxBus.observeCode(new int[]{1024, 1025, 1036, 1038, 1028})
                .lift(RxCache.cacheOn(this));
        codeObservable.subscribe(new RxBus.EventSubscriber<Integer>() {
            @Override
            public void onEvent(Integer code) {
                switch (code) {
                    case 1028:
                        BaseFragment.this.onRefreshEvent();
                        break;
                    case 1036:
                        onLoginAlertEvent();
                        break;
                    case 1038:
                        onTradeLoginEvent();
                        break;
                    default:
                        BaseFragment.this.onDefaultEvent();
                        break;
                }
            }
        });
    }

    /**
     * 默认事件处理
     */
    protected void onDefaultEvent() {

    }

    /**
     * 刷新事件
     */
    protected void onRefreshEvent() {

    }

    /**
     * Static, so a subclass can only hide these hooks: the bus handler above always calls the
     * empty versions declared here.
     */
    protected static void onLoginAlertEvent() {
    }

    protected static void onTradeLoginEvent() {
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BaseActivity) getActivity()).cancelLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
        RxCache.clearCache(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public abstract String getPageName();

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is detached.
        return getActivity();
    }

    /**
     * Returns null instead of throwing, unlike the casts in onStop, showLoading and hideLoading,
     * which throw ClassCastException when the host is not a BaseActivity.
     */
    public final BaseActivity getBaseActivity() {
        if (getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }
        return null;
    }

    @Deprecated
    public final void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Empty and final, so the device-ID retry in BaseActivity for request code 5 does not run for
     * requests made by a fragment.
     */
    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> deniedPerms) {
        // Denial tips follow the host's request-code rules; when the host is not a BaseActivity
        // the denial is dropped.
        BaseActivity baseActivity = getBaseActivity();
        if (baseActivity != null) {
            baseActivity.onPermissionsDenied(requestCode, deniedPerms);
        }
    }

    /**
     * LazyBaseFragment 的页面统计在其可见性变化时进行，此处跳过
     *
     * @see LazyBaseFragment
     */
    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        WareCache.INSTANCE.ensureLoaded();
        if (!(this instanceof LazyBaseFragment)) {
            MobclickAgent.onPageStart(getPageName());
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        WareCache.INSTANCE.ensureLoaded();
        if (!(this instanceof LazyBaseFragment)) {
            MobclickAgent.onPageEnd(getPageName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Delegates to the host's DialogHolder, so the fragment and its activity share one loading
     * dialog.
     */
    public final void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    public final void hideLoading() {
        ((BaseActivity) getActivity()).hideLoading();
    }
}
