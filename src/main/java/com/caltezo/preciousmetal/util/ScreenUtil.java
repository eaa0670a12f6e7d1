package com.caltezo.preciousmetal.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Screen size of a context's display.
 */
public final class ScreenUtil {
    private final Context context;
    public final WindowManager windowManager;

    private ScreenUtil(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static ScreenUtil from(Context context) {
        return new ScreenUtil(context);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The whole display's height, the navigation bar included (the window's display height leaves it out).
     */
    public int getScreenHeight() {
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size.y;
    }
}
