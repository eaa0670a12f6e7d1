// Stand-in for the dou361 update library (jjdxm-update), which no registry here serves: a small
// working replacement with only the members the app calls.
package com.dou361.update.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.dou361.update.R;
import com.dou361.update.UpdateHelper;
import com.dou361.update.bean.Update;
import com.dou361.update.listener.ForceListener;

/**
 * The update dialog, in the layout given by UpdateHelper.setDialogLayout. "Update" hands the apk
 * address to the system to download; cancelling a forced update tells the ForceListener.
 */
public class UpdateDialogActivity extends Activity implements View.OnClickListener {
    private Update update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        update = (Update) getIntent().getSerializableExtra("update");
        setContentView(UpdateHelper.getInstance().getDialogLayout());
        setFinishOnTouchOutside(false);
        ((TextView) findViewById(R.id.jjdxm_update_title)).setText(
                getString(com.caltezo.preciousmetal.R.string.jjdxm_update_newversion, update.getVersionName()));
        ((TextView) findViewById(R.id.jjdxm_update_content)).setText(
                getString(com.caltezo.preciousmetal.R.string.jjdxm_update_targetsize,
                        Formatter.formatFileSize(this, update.getApkSize())) + "\n\n" + update.getUpdateContent());
        findViewById(R.id.jjdxm_update_id_ok).setOnClickListener(this);
        findViewById(R.id.jjdxm_update_id_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.jjdxm_update_id_ok) {
            cancel();
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUpdateUrl())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        ForceListener forceListener = UpdateHelper.getInstance().getForceListener();
        if (update.isForce() && forceListener != null) {
            forceListener.onUserCancel(true);
        }
        finish();
    }
}
