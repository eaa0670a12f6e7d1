/*
 * Launch screen host that fetches the ware list, goes fullscreen and records the first-launch
 * time, then shows SplashPicFragment in its fragment container. When it is not the root of its
 * task, it finishes itself right away.
 */
package com.caltezo.preciousmetal.ui.splash;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.ui.base.FragmentContainerActivity;
import com.caltezo.preciousmetal.util.AppTimeUtils;
import com.caltezo.preciousmetal.util.SPUtils;

public class SplashActivity extends FragmentContainerActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before the task-root check, so the fetch still runs when this instance finishes
        // at once.
        WareCache.INSTANCE.fetchWareList(NullResultFunction.getInstance());
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected void initData() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //app初始化起始时间
        if (AppTimeUtils.getAppInitTime() <= 0) {
            // Written only when no positive time is recorded, so later launches keep the first
            // value.
            SPUtils.put("app_init_time", System.currentTimeMillis());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected BaseFragment createFragment() {
        return SplashPicFragment.newInstance();
    }

    @Override
    protected int getContainerId() {
        return R.id.fl_fragment_view;
    }
}
