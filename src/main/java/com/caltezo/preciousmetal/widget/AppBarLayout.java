/*
 * Builds a LinearLayout whose first child is a toolbar inflated from appbar_layout, and exposes
 * setters that forward title, subtitle, text size, text color, menu and menu-click settings to
 * that toolbar. Every constructor runs the same sequence: inflate, look up the toolbar, insert it
 * at index 0, read the menu and title attributes, then apply them. readAttributes must run before
 * applyMenuAndTitle because the latter works from the menuId and title fields the former fills.
 * All setters act on the toolbar field, so the layout must contain a PreciousMetalToolBar with id
 * base_app_bar.
 */
package com.caltezo.preciousmetal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;

public class AppBarLayout extends LinearLayout {
    public PreciousMetalToolBar toolbar;
    public int menuId;
    private String title;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public AppBarLayout(Context context) {
        super(context);
        // Inflating with attachToRoot false and then adding at index 0 puts the toolbar ahead of
        // any children declared inside this layout in XML, since those are added only after the
        // constructor returns.
        View mView = LayoutInflater.from(context).inflate(R.layout.appbar_layout, this, false);
        toolbar = (PreciousMetalToolBar) mView.findViewById(R.id.base_app_bar);
        addView(mView, 0);
        // With a null attribute set the typed array holds no values, so menuId becomes -1 and
        // title null, which leaves an empty menu and the toolbar title untouched.
        readAttributes(context, null);
        applyMenuAndTitle();
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View mView = LayoutInflater.from(context).inflate(R.layout.appbar_layout, this, false);
        toolbar = (PreciousMetalToolBar) mView.findViewById(R.id.base_app_bar);
        addView(mView, 0);
        readAttributes(context, attrs);
        applyMenuAndTitle();

    }

    public AppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View mView = LayoutInflater.from(context).inflate(R.layout.appbar_layout, this, false);
        toolbar = (PreciousMetalToolBar) mView.findViewById(R.id.base_app_bar);
        addView(mView, 0);
        readAttributes(context, attrs);
        applyMenuAndTitle();


    }

    public AppBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        View mView = LayoutInflater.from(context).inflate(R.layout.appbar_layout, this, false);
        toolbar = (PreciousMetalToolBar) mView.findViewById(R.id.base_app_bar);
        addView(mView, 0);
        readAttributes(context, attrs);
        applyMenuAndTitle();

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any exception from restoring the saved state is printed and dropped, so the view keeps
        // its freshly constructed state instead of crashing.
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppBarLayout);
        // A missing menu reference yields -1, which setMenuId treats as no menu.
        menuId = a.getResourceId(3, -1);
        title = a.getString(4);
        a.recycle();
    }

    private void applyMenuAndTitle() {
        setMenuId(menuId);
        if (!TextUtils.isEmpty(title))
            setAppBarTitle(title);
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
        // The menu is cleared first on both paths, so calling this twice with the same id does not
        // stack duplicate items; zero or a negative id just empties the menu.
        if (this.menuId > 0) {
            toolbar.getMenu().clear();
            toolbar.inflateMenu(this.menuId);
        } else {
            toolbar.getMenu().clear();
        }
    }

    public void setAppBarTitle(String s) {
        toolbar.setTitle(s);
    }

    public void setAppBarTitle(int s) {
        toolbar.setTitle(s);
    }

    public void setAppBarSubTitle(String s) {
        toolbar.setSubtitle(s);
    }

    public void setAppBarSubTitle(int s) {
        toolbar.setSubtitle(s);
    }

    public void setTitleSize(int size) {
        toolbar.setTitleTextViewSize(size);
    }

    public void setSubTitleSize(int size) {
        toolbar.setSubtitleTextViewSize(size);
    }

    public void setTitleColor(int color) {
        toolbar.setTitleTextColor(color);
    }

    public void setSubTitleColor(int color) {
        toolbar.setSubtitleTextColor(color);
    }

    public void setMenuItemOption(Toolbar.OnMenuItemClickListener listener) {
        toolbar.setOnMenuItemClickListener(listener);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public final void clearNavigationIcon(){
        toolbar.setNavigationIcon(null);
    }

}
