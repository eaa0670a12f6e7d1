/*
 * Detects soft keyboard changes on every global layout by comparing the root view's height with
 * the bottom of the window's visible frame. Callers set rootView and listener on the shared
 * instance, then register layoutListener with a ViewTreeObserver. rootView must be set first, or
 * the layout callback throws.
 */
package com.caltezo.preciousmetal.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘高度监听类
 */
public final class KeyboardHeightHelper {

    private static KeyboardHeightHelper instance;

    /**
     * 单例模式
     */
    public static KeyboardHeightHelper getInstance() {
        if (instance == null) {
            instance = new KeyboardHeightHelper();
        }
        return instance;
    }

    /**
     * 监听view
     */
    public View rootView;

    /**
     * 监听回调
     */
    public KeyboardHeightListener listener;

    /**
     * 软键盘高度监听回调
     */
    public interface KeyboardHeightListener {
        /**
         * 软键盘高度变化回调
         * @param keyboardHeight 键盘高度
         * @param isShow 键盘展示消失
         */
        void onKeyboardHeightChanged(int keyboardHeight, boolean isShow);
    }

    /**
     * 键盘高度监听对象
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Starts at -1, so the first layout counts as a change.
        int previousHeight = -1;

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int rectBottom = rect.bottom;
            int height = rootView.getHeight();
            // A visible-frame bottom of 1200 in a 1920-tall root gives 720, and 1200/1920 = 0.625
            // is below 0.8, so isShowing is true.
            int keyboardHeight = height - rectBottom;
            if (previousHeight != keyboardHeight) {
                if (listener != null) {
                    double RATIO_STANDARD = 0.8;
                    boolean isShowing = (double) rectBottom / height < RATIO_STANDARD;
                    listener.onKeyboardHeightChanged(keyboardHeight, isShowing);
                }
            }
            // Updated even when no listener is set, so changes made then are never reported later.
            previousHeight = keyboardHeight;
        }
    };

}
