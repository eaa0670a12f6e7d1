// Stand-in for the Alibaba (Aliyun) feedback SDK, which no registry here serves: a plain stand-in with
// only the members the app calls; no feedback service is rebuilt.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Says that feedback is a stand-in here, under the page title the app set. */
public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = FeedbackAPI.uiCustomInfo.get("pageTitle");
        if (title != null) {
            setTitle(title);
        }
        TextView view = new TextView(this);
        view.setPadding(32, 32, 32, 32);
        view.setText((title == null ? "" : title + "\n\n") + "意见反馈（替代实现，不提交）\nFeedback is a stand-in here.");
        setContentView(view);
    }
}
