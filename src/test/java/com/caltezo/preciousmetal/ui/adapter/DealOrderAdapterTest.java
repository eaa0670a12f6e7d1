/*
 * Tests DealOrderAdapter without a RecyclerView by creating and binding view holders by hand. It
 * checks that the cancel button shows only for the order in the waiting state. It also checks that
 * pressing cancel reaches the adapter's listener only after the confirm dialog's positive button.
 */
package com.caltezo.preciousmetal.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.DealOrderBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DealOrderAdapterTest {

    /**
     * Every order is a buy with the same entrust and deal time, so only the id and status decide
     * what the row shows.
     */
    private static DealOrderBean.DealOrder order(String id, int status) {
        DealOrderBean.DealOrder order = new DealOrderBean.DealOrder();
        order.entrust_id = id;
        order.entrust_status = status;
        order.buy_sale = "B";
        order.entrust_time = order.deal_time = 1_700_000_000_000L;
        return order;
    }

    /** In the all-entrusts list only waiting orders can be revoked, and only after the confirm dialog. */
    @Test
    public void revokeAsksFirstAndOnlyForWaitingOrders() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        // Position 0 holds order 7 with status 1, the waiting one, and position 1 holds order 8
        // with status 3.
        DealOrderAdapter adapter = new DealOrderAdapter(activity, 1, Arrays.asList(order("7", 1), order("8", 3)));
        List<String> revoked = new ArrayList<>();
        adapter.listener = revoked::add;
        FrameLayout parent = new FrameLayout(activity);

        RecyclerView.ViewHolder dealt = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(dealt, 1);
        assertEquals(View.GONE, dealt.itemView.findViewById(R.id.btn_cancel).getVisibility());

        RecyclerView.ViewHolder waiting = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(waiting, 0);
        View cancel = waiting.itemView.findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // The click alone only opens the dialog. The listener gets the entrust id once the
        // dialog's positive button is pressed.
        assertTrue(revoked.isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_positive).performClick();
        assertEquals(Arrays.asList("7"), revoked);
    }
}
