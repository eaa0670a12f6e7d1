/*
 * Shows the result of a transfer from the intent extras written by start. Type 1 fills and shows
 * the success layout with the amount, the bank info, the current time and the time two hours
 * later. Any other type fills and shows the failure layout with the error message, amount and bank
 * info. Only one of the two layouts is made visible.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;
import com.caltezo.preciousmetal.util.DateFormatUtils;

public class TransferStatusActivity extends ToolbarActivity {

    private double amount;
    private String bankInfo;
    private String errMsg;
    private int type;//0失败 1成功

    private TextView transferNumView;
    private TextView bankView;
    private TextView nowView;
    private TextView twoHoursView;

    private TextView failedMsgView;
    private TextView failedBankView;
    private TextView failedNumView;

    private LinearLayout successLayout;
    private LinearLayout failedLayout;
    private Button doneButton;

    /**
     * Extras use the keys "num", "bankInfo", "errMsg" and "type", and onCreate reads them back
     * with the same keys.
     */
    public static void start(Context context, double num, String bankInfo, String errMsg, int type) {
        Intent starter = new Intent(context, TransferStatusActivity.class);
        starter.putExtra("num", num);
        starter.putExtra("bankInfo", bankInfo);
        starter.putExtra("errMsg", errMsg);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_status);
        setTitle(R.string.transfer_status_title);

        Intent intent = getIntent();
        // Missing extras default to amount 0 and type 0, so a launch without extras shows the
        // failure layout.
        amount = intent.getDoubleExtra("num", 0);
        bankInfo = intent.getStringExtra("bankInfo");
        errMsg = intent.getStringExtra("errMsg");
        type = intent.getIntExtra("type", 0);

        successLayout = (LinearLayout) findViewById(R.id.ll_transfer_success);
        failedLayout = (LinearLayout) findViewById(R.id.ll_transfer_failed);

        transferNumView = (TextView) findViewById(R.id.tv_transfer_num);
        bankView = (TextView) findViewById(R.id.tv_transfer_bank);
        nowView = (TextView) findViewById(R.id.tv_transfer_now);
        twoHoursView = (TextView) findViewById(R.id.tv_transfer_2h);

        failedMsgView = (TextView) findViewById(R.id.tv_failed_msg);
        failedBankView = (TextView) findViewById(R.id.tv_failed_bank);
        failedNumView = (TextView) findViewById(R.id.tv_failed_num);

        doneButton = (Button) findViewById(R.id.btn_transfer_done);
        doneButton.setOnClickListener(FinishClickListener.create(this));

        if (type == 1) {
            // The amount becomes text by plain double concatenation, e.g. 1000.0 shows as "1000.0"
            // and 12.5 as "12.5", without the two-decimal formatting used in the password dialog.
            transferNumView.setText(getString(R.string.transfer_tips_ac_money, amount + ""));
            bankView.setText(bankInfo);

            long now = System.currentTimeMillis();
            nowView.setText(DateFormatUtils.formatDateTime(now));
            // 120 * 60 * 1000 is 7,200,000 ms, which is two hours; the product fits in an int and
            // is widened to long when added to now.
            twoHoursView.setText(DateFormatUtils.formatDateTime(now + 120 * 60 * 1000));
            successLayout.setVisibility(View.VISIBLE);
        } else {
            failedMsgView.setText(errMsg);
            failedNumView.setText(getString(R.string.transfer_tips_ac_money, amount + ""));
            failedBankView.setText(bankInfo);
            failedLayout.setVisibility(View.VISIBLE);
        }

    }
}
