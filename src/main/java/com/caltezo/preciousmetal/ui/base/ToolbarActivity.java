/*
 * Wraps each subclass layout in a shared base layout holding an app bar and a frame container, so
 * subclasses call setContentView with their own layout. Any toolbar menu click runs the
 * onToolbarMenuSelected hook and then starts customer service. Titles go to the app bar rather
 * than the window.
 */
package com.caltezo.preciousmetal.ui.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;

/**
 * 使用APPbar设计的基类ToolbarActivity
 */
public abstract class ToolbarActivity extends BaseActivity {
    protected AppBarLayout mAppBar;

    @Override
    public void setContentView(@LayoutRes int resId) {
        // The base layout is set first so the app bar and container exist; the subclass layout is
        // then inflated without a parent and added to the frame.
        super.setContentView(R.layout.ac_base_service);

        View view = LayoutInflater.from(this).inflate(resId, null);
        mAppBar = (AppBarLayout) findViewById(R.id.appbar);
        FrameLayout fl = (FrameLayout) findViewById(R.id.fl_container);
        fl.addView(view);

        // Every menu item, whatever its id, takes this path, and the click is reported as handled.
        mAppBar.setMenuItemOption(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onToolbarMenuSelected();
                MeiqiaUtils.getInstance().startCustomerService(ToolbarActivity.this);
                return true;
            }
        });
    }

    protected void onToolbarMenuSelected() {

    }

    @Override
    public void setTitle(@StringRes int resId) {
        // mAppBar is only assigned inside setContentView, so titles must be set after it.
        mAppBar.setAppBarTitle(resId);
    }

    public final void setAppBarTitle(String title) {
        mAppBar.setAppBarTitle(title);
    }
}
