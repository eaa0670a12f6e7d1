// Stand-in for the Meiqia customer-service SDK, which no registry here serves: a plain stand-in with
// only the members the app calls; no chat is rebuilt.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meiqia.core.MQManager;

import java.util.Map;

/** Says that customer service is a stand-in here, and shows what the app handed over. */
public class MQConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("在线客服（替代实现，不连接客服）\nCustomer service is a stand-in here.\n\n");
        text.append("customizedId: ").append(getIntent().getStringExtra("customizedId")).append('\n');
        Map<?, ?> clientInfo = (Map<?, ?>) getIntent().getSerializableExtra("clientInfo");
        if (clientInfo != null) {
            for (Map.Entry<?, ?> entry : clientInfo.entrySet()) {
                text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
        }
        text.append(MQManager.getInstance(this).describeSchedule());
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        view.setText(text);
        setContentView(view);
    }
}
