/*
 * Fetches the account's transfer information once on creation and shows the amount that can be
 * transferred out and the amount that cannot. The result is kept in transferResp, and error
 * handling is left to LoadingSubscriber.DefaultErrorSubscriber.
 */
package com.caltezo.preciousmetal.ui.trade.transfer;

import android.os.Bundle;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.trade.TransferBean;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.ToolbarActivity;

import rx.Observable;

public class TransferTipsActivity extends ToolbarActivity {

    TextView canView;
    TextView cannotView;

    TransferBean.TransferResp transferResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_out_tips);
        setTitle(R.string.transfer_tips);

        canView = (TextView) findViewById(R.id.tv_tips_can);
        cannotView = (TextView) findViewById(R.id.tv_tips_can_not);

        // Both text views are set only in onSuccess, so nothing is written to them if the request
        // fails.
        Observable<TransferBean.TransferResp> observableSignal =
                ServiceProxyFactory.createService(ApiService.class)
                        .loadTransferInfo(new TransferBean.TransferReq(1))
                        .lift(RxCache.cacheOnSlot(this, 1));

        observableSignal.subscribe(new LoadingSubscriber.DefaultErrorSubscriber<TransferBean.TransferResp>() {
            @Override
            public void onSuccess(TransferBean.TransferResp res) {
                transferResp = res;
                // Both amounts use the same money string resource and become text by concatenating
                // an empty string.
                canView.setText(getString(R.string.transfer_tips_ac_money, transferResp.data.transfer_out_able + ""));
                cannotView.setText(getString(R.string.transfer_tips_ac_money, transferResp.data.transfer_out_unable + ""));
            }
        });
    }

}
