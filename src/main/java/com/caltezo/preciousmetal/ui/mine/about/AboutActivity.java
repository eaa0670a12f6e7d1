/*
 * Shows the About screen, reachable by a direct intent or the ARouter path. It has a version label
 * and four rows: customer service call, feedback, update check and user agreement. Each row gets a
 * two-second throttled RxView click stream whose AboutClickListener routes back to onClick, which
 * switches on the view id. The update row's red point and subtitle come from a version code stored
 * in SPUtils, re-read in onResume and after each update check through AboutUpdateCallback.
 */
package com.caltezo.preciousmetal.ui.mine.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;
import com.caltezo.preciousmetal.util.PermissionUtils;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.util.update.UpdateManager;
import com.caltezo.preciousmetal.widget.MineUnitView;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

@Route(path = "/bafang/AboutActivity")
public class AboutActivity extends ToolbarActivity {
    private TextView versionText;
    private MineUnitView serviceUnit, feedbackUnit, updateUnit, agreementUnit;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about);

        versionText = (TextView) findViewById(R.id.tv_version);
        serviceUnit = (MineUnitView) findViewById(R.id.about_service_phone);
        feedbackUnit = (MineUnitView) findViewById(R.id.about_feedback);
        updateUnit = (MineUnitView) findViewById(R.id.about_update);
        agreementUnit = (MineUnitView) findViewById(R.id.about_user_agreement);

        // The version label uses a fixed string, not a value read from the package.
        versionText.setText(getString(R.string.about_version, "1.4.0"));

        bindClick(serviceUnit);
        bindClick(feedbackUnit);
        bindClick(updateUnit);
        bindClick(agreementUnit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so a version code stored while the screen was hidden shows up.
        refreshVersion();
    }

    @Override
    protected void onDestroy() {
        // UpdateManager is driven through static calls and may hold a callback that references
        // this activity, so it is destroyed with the screen.
        UpdateManager.destroy();
        super.onDestroy();
    }

    final void refreshVersion() {
        // The stored code is compared against 8, which is also the default: a missing value reads
        // as 8 and shows the up-to-date state, while a stored 9 shows the red point.
        if (SPUtils.getInt("version_code", 8) > 8) {
            updateUnit.showRedPoint();
            updateUnit.setSubTitle("有新版本");
        } else {
            updateUnit.hideRedPoints();
            updateUnit.setSubTitle("已是最新版");
        }
    }

    /**
     * bound throttled onclicks to views
     *
     * @param view to listen on
     */
    private void bindClick(View view) {
        RxView.clicks(view).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new AboutClickListener(this, view));
    }

    /*
          onclicks
         */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_service_phone:
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setData(Uri.parse("tel:" + "400-0000000"));
                PackageManager packageManager = BaseApplication.getContext().getPackageManager();
                // If no activity handles ACTION_DIAL, a toast is shown instead, since
                // startActivity would otherwise throw ActivityNotFoundException.
                if (packageManager.resolveActivity(call, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                    Toast.makeText(BaseApplication.getContext(), "未安装电话应用", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(call);
                }
                break;
            case R.id.about_feedback:
                // The feedback screen opens from AboutFeedbackCallback.onGranted once the request
                // with code 2 is granted.
                PermissionUtils.getInstance().requestPermissions(this, 2, new AboutFeedbackCallback(this));
                break;
            case R.id.about_update:
                // The callback must be set before manualCheck so the check results reach this
                // activity.
                UpdateManager.setCallback(new AboutUpdateCallback(this));
                UpdateManager.manualCheck(this);
                break;
            case R.id.about_user_agreement:
                WebActivity.launch((Context) AboutActivity.this, ApiConfig.getUserAgreementUrl());
                break;
        }
    }
}
