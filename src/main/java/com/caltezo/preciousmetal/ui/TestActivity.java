/*
 * Developer screen that switches the app between the online API and custom H5, API and WebSocket
 * URLs. A checked switch means online and hides the URL fields; unchecked shows them. The switch
 * and the apply button both read all three fields and, when none is empty, pass them to
 * ApiConfig.setUrls with the custom flag set opposite to the switch, log the session out and
 * refetch the ware list; an empty field only shows an Error toast.
 */
package com.caltezo.preciousmetal.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.optional.WareCache;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.util.AccountSession;

public class TestActivity extends BaseActivity{
    Switch apiSwitch;
    LinearLayout apiLayout;
    TextInputEditText h5Input, apiInput, wsInput;
    Button applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_test);

        apiSwitch = (Switch) findViewById(R.id.sw_api);
        apiLayout = (LinearLayout) findViewById(R.id.lyt_api);
        h5Input = (TextInputEditText) findViewById(R.id.et_h5);
        apiInput = (TextInputEditText) findViewById(R.id.et_api);
        wsInput = (TextInputEditText) findViewById(R.id.et_ws);
        applyButton = (Button) findViewById(R.id.btn_api);

        // Starts in online mode with the fields hidden but prefilled from ApiConfig, so switching
        // off shows the URLs currently in use.
        apiSwitch.setText("线上API");
        apiSwitch.setChecked(true);
        apiLayout.setVisibility(View.GONE);
        h5Input.setText(ApiConfig.h5Url);
        apiInput.setText(ApiConfig.apiUrl);
        wsInput.setText(ApiConfig.wsUrl);

        apiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling either way applies the fields at once; switching back on still calls
                // setUrls, with the custom flag false.
                apiLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);

                String h5 = h5Input.getText().toString();
                String api = apiInput.getText().toString();
                String ws = wsInput.getText().toString();

                // All three fields must be non-empty; a single blank field leaves ApiConfig, the
                // session and the ware list untouched.
                if (!TextUtils.isEmpty(h5) && !TextUtils.isEmpty(api) && !TextUtils.isEmpty(ws)) {
                    ApiConfig.setUrls(!isChecked, h5, api, ws);
                    AccountSession.SessionHolder.get().onLogout();
                    WareCache.INSTANCE.fetchWareList(TestActivityCallback.getInstance());
                }
                else {
                    Toast.makeText(getBaseContext(), "Error", Toast.LENGTH_SHORT).show();
                }

                // The label stays the same in both switch states.
                apiSwitch.setText("线上API");
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String h5 = h5Input.getText().toString();
                String api = apiInput.getText().toString();
                String ws = wsInput.getText().toString();

                if (!TextUtils.isEmpty(h5) && !TextUtils.isEmpty(api) && !TextUtils.isEmpty(ws)) {
                    // The custom flag follows the switch's current state, the same rule the toggle
                    // listener uses.
                    ApiConfig.setUrls(!apiSwitch.isChecked(), h5, api, ws);
                    AccountSession.SessionHolder.get().onLogout();
                    WareCache.INSTANCE.fetchWareList(TestActivityCallback.getInstance());
                }
                else {
                    Toast.makeText(getBaseContext(), "Error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
