/*
 * Reports a page as visible only while the fragment is started, its user-visible hint is set and
 * its extra hint is set, and acts only when that combined state changes. Each change calls
 * onPageShow or onPageHide, reports page start/end to MobclickAgent under the class's simple name,
 * and notifies the optional VisibilityListener. BaseFragment skips its own page reporting for this
 * class, so each page is reported once.
 */
package com.caltezo.preciousmetal.ui.base;

import android.os.Bundle;
import android.view.View;

import com.caltezo.preciousmetal.optional.WareCache;
import com.umeng.analytics.MobclickAgent;

/**
 * 页面可见性由 onStart()/onStop()、setUserVisibleHint() 和 setLazyVisible() 共同决定，
 * 可见性变化时统计页面并回调 onPageShow()/onPageHide()
 */
public abstract class LazyBaseFragment extends BaseFragment {


    protected boolean userVisible = false;
    /**
     * Defaults to false, so a fragment that never gets setUserVisibleHint, setVisibleHint or
     * setLazyVisible is never reported as visible.
     */
    protected boolean hintVisible;
    protected boolean started = false;

    /**
     * Last reported state; updateVisibility compares against it, so repeated calls with an
     * unchanged state fire nothing.
     */
    protected boolean pageStarted = false;
    protected String pageName = getClass().getSimpleName();

    protected VisibilityListener visibilityListener;

    public LazyBaseFragment() {
    }

    /**
     * ViewPager之外的隐藏方式，可通过此方法设置可见状态
     */
    public final void setLazyVisible(boolean isVisible) {
        hintVisible = isVisible;
        updateVisibility();
    }

    /**
     * 设置可见提示和额外的可见状态
     */
    public final void setVisibleHint(boolean isVisible, boolean hintVisible) {
        super.setUserVisibleHint(isVisible);
        userVisible = getUserVisibleHint();
        this.hintVisible = hintVisible;
        updateVisibility();
    }


    /**
     * Example: in a ViewPager a started but unselected fragment has userVisible false, so onStart
     * fires nothing; selecting it sets both hints and onPageShow runs once, and onStop later runs
     * onPageHide.
     */
    private void updateVisibility() {
        if (!started || !userVisible || !hintVisible) {
            if (pageStarted) {
                pageStarted = false;
                WareCache.INSTANCE.ensureLoaded();
                onPageHide();
                MobclickAgent.onPageEnd(pageName);
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(pageStarted);
                }
            }
        } else {
            if (!pageStarted) {
                pageStarted = true;
                WareCache.INSTANCE.ensureLoaded();
                onPageShow();
                MobclickAgent.onPageStart(pageName);
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(pageStarted);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hint changes from the framework also set hintVisible back to true, undoing an earlier
        // setLazyVisible(false).
        setVisibleHint(isVisibleToUser, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        updateVisibility();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
        updateVisibility();
    }

    /**
     * 返回页面是否正在显示
     */
    public final boolean isPageVisible() {
        return pageStarted;
    }

    public final void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * 当前界面从隐藏到显示的转换
     */
    protected abstract void onPageShow();

    /**
     * 当前界面从显示到隐藏的转换
     */
    protected abstract void onPageHide();


    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
