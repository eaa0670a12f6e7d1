/*
 * Screen that checks for fingerprint support and then either signs in by fingerprint or asks the
 * user to turn fingerprint sign-in on. onCreate runs three checks in a row: hardware, a secure
 * lock screen and enrolled fingerprints. If any fails, it only shows a toast. Otherwise the
 * "FingerprintStatus" flag in the "CONFIG" preferences picks the path: if set, a scan starts at
 * once with LoginAuthCallback; if not, a dialog asks first, and its confirm button starts a scan
 * with SaveStatusAuthCallback. That callback writes the flag on success, so the next launch takes
 * the sign-in path. Both inner callbacks share the activity's container, statusText and
 * preferences fields.
 */
package com.caltezo.preciousmetal.ui.trade.login;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.FingerprintCrypto;

public class FingerprintActivity extends BaseActivity {

    /**
     * Layout block made visible only when a scan is started, either at once or from the dialog's
     * confirm button.
     */
    RelativeLayout container;

    /**
     * Built from the activity context and used for both authenticate calls; the availability
     * checks below use a separate manager built from the application context.
     */
    FingerprintManagerCompat fingerprintManager;

    TextView statusText;

    /**
     * Private "CONFIG" preferences whose "FingerprintStatus" flag decides between signing in and
     * asking to enable.
     */
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        container = (RelativeLayout) findViewById(R.id.rl_finger);
        statusText = (TextView) findViewById(R.id.tv_finger_status);
        fingerprintManager = FingerprintManagerCompat.from(this);
        preferences = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(BaseApplication.getContext());
        //判断硬件支持
        boolean isAvailable = manager.isHardwareDetected();
        // The checks short-circuit: the keyguard is queried only if hardware exists, and enrolment
        // only if the lock screen is secure. isAvailable ends true only when all three pass.
        if (isAvailable) {
            //判断是否设置了锁屏并录入了指纹
            KeyguardManager keyguardManager = (KeyguardManager) BaseApplication.getContext().getSystemService(KEYGUARD_SERVICE);
            isAvailable = keyguardManager.isKeyguardSecure();
            if (isAvailable) {
                isAvailable = manager.hasEnrolledFingerprints();
            }
        }
        // On the unsupported path nothing is started and the activity stays open.
        if (!isAvailable) {
            Toast.makeText(this, "您当前设备状态不支持指纹", Toast.LENGTH_SHORT).show();
        } else {
            // The flag defaults to false when it has never been written, so the first supported
            // launch always goes to the enable dialog.
            if(preferences.getBoolean("FingerprintStatus", false)) {
                container.setVisibility(View.VISIBLE);
                try {
                    FingerprintCrypto fingerprintCrypto = new FingerprintCrypto();
                    // Passes flags 0 and no cancellation signal or handler; results arrive on
                    // LoginAuthCallback.
                    fingerprintManager.authenticate(fingerprintCrypto.createCryptoObject(), 0, null, new LoginAuthCallback(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Dialog asking whether to enable fingerprint sign-in.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示:");
                builder.setMessage("是否开启指纹识别登录?");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        container.setVisibility(View.VISIBLE);
                        try {
                            FingerprintCrypto fingerprintCrypto = new FingerprintCrypto();
                            // Uses SaveStatusAuthCallback, so a recognised finger persists the
                            // flag rather than signing in.
                            fingerprintManager.authenticate(fingerprintCrypto.createCryptoObject(), 0, null, new SaveStatusAuthCallback(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only dismisses; the flag stays unset, so the same dialog
                        // appears on the next launch.
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }


    /**
     * Callback for the sign-in path; success only updates the label and shows a toast, and the
     * activity stays open.
     */
    public final class LoginAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        // Called when an unrecoverable error has been encountered and the operation is complete.
        // No further callbacks will be made on this object.
        public final void onAuthenticationError(int errMsgId, CharSequence errString) {
            StringBuilder s = (new StringBuilder()).append("onAuthenticationError: ");
            Object obj = errString;
            s = s.append((Object)obj);
        }

        @Override
        // Called when a fingerprint is recognized.
        public final void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult anthenticationResult) {
            statusText.setText("登录成功");
            Toast.makeText(FingerprintActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        // Called when a fingerprint is valid but not recognized.
        public final void onAuthenticationFailed() {
            // Only gives feedback; the same scan keeps listening for another touch until success
            // or an error ends it.
            statusText.setText("指纹验证失败,请重试");
            Toast.makeText(FingerprintActivity.this, "验证失败，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            StringBuilder s = (new StringBuilder()).append("onAuthenticationHelp: ");
            Object obj = helpString;
            s = s.append((Object)obj);
        }
    }

    /**
     * Callback for the enable path started from the dialog's confirm button.
     */
    public final class SaveStatusAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
        @Override
        // Called when an unrecoverable error has been encountered and the operation is complete.
        // No further callbacks will be made on this object.
        public final void onAuthenticationError(int errMsgId, CharSequence errString) {
            StringBuilder s = (new StringBuilder()).append("onAuthenticationError: ");
            Object obj = errString;
            s = s.append((Object)obj);
        }

        @Override
        // Called when a fingerprint is recognized.
        public final void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult anthenticationResult) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("FingerprintStatus", true);
            // commit writes synchronously, so the flag is saved before the UI reports success and
            // the next onCreate takes the sign-in branch.
            editor.commit();

            statusText.setText("指纹识别添加成功");
            Toast.makeText(FingerprintActivity.this, "指纹识别添加成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        // Called when a fingerprint is valid but not recognized.
        public final void onAuthenticationFailed() {
            statusText.setText("指纹验证失败,请重试");
            Toast.makeText(FingerprintActivity.this, "验证失败，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            StringBuilder s = (new StringBuilder()).append("onAuthenticationHelp: ");
            Object obj = helpString;
            s = s.append((Object)obj);
        }
    }
}
