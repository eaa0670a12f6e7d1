/*
 * Checks PositionHeaderView.setData on a plain Activity with a bare Application, so no app startup
 * or server is involved. resp() builds a minimal PositionResp carrying only the risk ratio, risk
 * flag and floating P/L. One header receives three responses in turn, so each step also checks
 * that the previous step's text and visibility are replaced.
 */
package com.caltezo.preciousmetal.ui.trade.position.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.PositionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PositionHeaderViewTest {

    private static PositionBean.PositionResp resp(double risk, boolean isRisk, double flat) {
        PositionBean.PositionResp resp = new PositionBean.PositionResp();
        resp.data = new PositionBean.PositionData();
        resp.data.risk_ratio = risk;
        resp.data.is_risk = isRisk;
        resp.data.consult_flat = flat;
        return resp;
    }

    /** The risk row stays hidden under 80%, reminds from 80%, and warns of danger at 90% only with is_risk. */
    @Test
    public void riskRateWarnings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PositionHeaderView header = new PositionHeaderView(activity);
        View row = header.findViewById(R.id.ll_position_risk_rate);
        TextView desc = header.findViewById(R.id.tv_position_risk_desc);
        TextView flat = header.findViewById(R.id.tv_position_worth_profit_lose);

        // A ratio of 0.5 is 50%, under 80%, so the row stays hidden; -3 is shown with two
        // decimals.
        header.setData(resp(0.5, false, -3));
        assertEquals(View.GONE, row.getVisibility());
        assertEquals("-3.00", flat.getText().toString());

        // 0.95 reads as 95.00% in the reminder; a positive floating value gains a plus sign.
        header.setData(resp(0.95, false, 12.5));
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("风险率已达95.00%，请注意控制风险", desc.getText().toString());
        assertEquals("+12.50", flat.getText().toString());

        // With is_risk the danger string replaces the reminder, and the rate itself is shown in
        // its own view.
        header.setData(resp(0.95, true, 0));
        assertEquals(activity.getString(R.string.risk_rate_ninety), desc.getText().toString());
        assertEquals("95.00%", ((TextView) header.findViewById(R.id.tv_risk_rate)).getText().toString());
    }
}
