/*
 * A FrameLayout that inflates service_app_bar and configures the AppBarLayout inside it. The title
 * comes from an attribute, the navigation icon is removed when showBackButton is false, and a menu
 * listener logs an analytics event for certain titles before opening customer service through
 * MeiqiaUtils. Construction runs initAttrs and then setData, so appBar is set before any public
 * setter can run.
 */
package com.caltezo.preciousmetal.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.MeiqiaUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 客服的ActionBar
 */

public class ServiceAppBarView extends FrameLayout {

    private String title;
    /**
     * Defaults to true through the attribute, but with the one-argument constructor no attributes
     * are read, so it stays false and the back icon is removed.
     */
    private boolean showBackButton;

    public ServiceAppBarView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public ServiceAppBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ServiceAppBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ServiceAppBarView);
            title = ta.getString(0);
            showBackButton = ta.getBoolean(1, true);
            ta.recycle();
        }
        // When a root is given, View.inflate attaches the layout to this view and returns this
        // view, so findViewById searches the newly inflated children.
        appBar = (AppBarLayout) View.inflate(context, R.layout.service_app_bar, this).findViewById(R.id.appbar);
        setData(context);
    }

    private void setData(final Context context) {
        appBar.setAppBarTitle(title);
        if (!showBackButton) {
            appBar.clearNavigationIcon();
        }
        appBar.setMenuItemOption(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A null title is switched as an empty string, since a switch on a null String
                // throws NullPointerException. Only these three exact titles log an analytics event;
                // every title still opens customer service.
                switch (title == null ? "" : title) {
                    case "我的":
                        MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Help");
                        break;
                    case "我的交易所":
                        MobclickAgent.onEvent(BaseApplication.getContext(), "Mine_Exchange_Help");
                        break;
                    case "止盈止损历史":
                        MobclickAgent.onEvent(BaseApplication.getContext(), "Trade_Stop_Order_History_Help");
                        break;
                }

                // The context passed to the constructor must be an Activity, or this cast throws
                // ClassCastException when the menu item is clicked.
                MeiqiaUtils.getInstance().startCustomerService((Activity) context);
                return true;
            }
        });
    }

    private AppBarLayout appBar;


    /**
     * Changes only the displayed title. The title field, which the analytics switch reads, keeps
     * its attribute value.
     */
    public void setTitle(int resId) {
        appBar.setAppBarTitle(resId);
    }

    public void setTitle(String text) {
        appBar.setAppBarTitle(text);
    }
}
