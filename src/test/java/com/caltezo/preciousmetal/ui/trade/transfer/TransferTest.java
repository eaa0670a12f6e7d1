package com.caltezo.preciousmetal.ui.trade.transfer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.widget.PreciousEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The transfer page (Trade tab page 3) from the launcher against the server stand-in, for a trader
 * who has transferred 50000 in (user(4), fund password 135792).
 */
public class TransferTest extends AppTestBase {
    private static final TimeZone ZONE = TimeZone.getDefault();
    private MainActivity main;
    private String token;

    /** Money transferred in with the fund password shows the success page and raises the balance. */
    @Test
    public void transferIn() throws Exception {
        open();
        double before = netValue();
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_bank_limit)).length() > 0 ? true : null);
        ((PreciousEditText) main.findViewById(R.id.et_transfer_in_money)).getTextRight().setText("1000");
        main.findViewById(R.id.btn_transfer_in).performClick();
        assertEquals(1, password("135792").getIntExtra("type", -1));
        assertEquals(before + 1000, netValue(), 0.001);
    }

    /** A wrong fund password is refused on the failure page; the right one moves the money out. */
    @Test
    public void transferOutRefusesAWrongPassword() throws Exception {
        open();
        tab(1);
        PreciousEditText money = main.findViewById(R.id.et_transfer_out_money);
        waitFor(() -> money.getTextRight().getHint() != null && money.getTextRight().getHint().length() > 0 ? true : null);
        double before = netValue();
        money.getTextRight().setText("500");
        main.findViewById(R.id.btn_transfer_out).performClick();
        Intent refused = password("000000");
        assertEquals(0, refused.getIntExtra("type", -1));
        assertEquals("资金密码错误", refused.getStringExtra("errMsg"));
        assertEquals(before, netValue(), 0.001);

        main.findViewById(R.id.btn_transfer_out).performClick();
        assertEquals(1, password("135792").getIntExtra("type", -1));
        assertEquals(before - 500, netValue(), 0.001);
    }

    /** The records tab lists the transfers, and its button opens the full history. */
    @Test
    public void recordsAndHistory() throws Exception {
        open();
        tab(2);
        waitFor(() -> {
            TextView type = main.findViewById(R.id.tv_history_type);
            return type != null && "转入".contentEquals(type.getText()) ? true : null;
        });
        main.findViewById(R.id.btn_history_footer).performClick();
        Activity history = next(main, TransferHistoryActivity.class);
        TextView amount = waitFor(() -> history.findViewById(R.id.tv_history_money));
        assertEquals("50000.0", amount.getText().toString());
    }

    private void open() throws Exception {
        com.alibaba.fastjson.JSONObject login = user(4);
        token = login.getString("token");
        signIn(login);
        main = launch();
        showTab("trade/transfer");
        // The tab's navigation started the main screen again: passed over, as the result page is looked for next.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    private void tab(int index) {
        ((TabLayout) main.findViewById(R.id.tab_transfer)).getTabAt(index).select();
        idle(300);
    }

    /** Types the fund password into the dialog; returns the result page's intent. */
    private Intent password(String pwd) throws Exception {
        Dialog dialog = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.et_transfer_input) != null ? d : null;
        });
        ((EditText) dialog.findViewById(R.id.et_transfer_input)).setText(pwd);
        Intent next = waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(TransferStatusActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private double netValue() throws Exception {
        return api(token, "query_position_info", "{\"exchange_id\":1}").getJSONObject("data").getDoubleValue("asset_net_value");
    }

    /** Transfers are refused from 6:00 to 9:00 local time: the tests run at noon. */
    @Before
    public void noon() {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", Math.floorMod(12 - utc + 11, 24) - 11)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(ZONE);
    }
}
