/*
 * Shows a prompt page whose next button logs the Transaction_Open_Account analytics event with the
 * application context, then starts AccountOpenActivity with this view's context. The button uses a
 * plain click listener rather than UiUtils' debounced one.
 */
package com.caltezo.preciousmetal.ui.mine.exaccount.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.ui.mine.exaccount.AccountOpenActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 请您先开户的引导界面
 */
public final class ExAccountPromptView extends LinearLayout {

	public ExAccountPromptView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.lyt_exaccount_prompt, this, true);
		findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(BaseApplication.getContext(), "Transaction_Open_Account");
				AccountOpenActivity.start(getContext());
			}
		});
	}
}
