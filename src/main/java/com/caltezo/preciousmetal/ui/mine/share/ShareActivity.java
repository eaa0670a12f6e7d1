/*
 * Fetches share content from the server when the screen opens and hands it to ShareManager when
 * the user shares. loadShareInfo stores the mapped ShareBean, and its mode decides what happens
 * next: mode 1 only stores the bean, while mode 2 also shares at once. share, a public View
 * handler, uses the stored bean, or loads again with mode 2 if no load has succeeded yet.
 */
package com.caltezo.preciousmetal.ui.mine.share;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorlezo.sharelib.entry.ShareBean;
import com.dorlezo.sharelib.manager.ShareManager;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.optional.ShareMapper;
import com.caltezo.preciousmetal.ui.base.BaseActivity;

import rx.Observable;

public class ShareActivity extends BaseActivity {
    
    Button shareButton;
    ShareBean shareBean;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        shareButton = findViewById(R.id.btn_share);
        // Mode 1 prefetches without sharing, so the first tap can share without waiting for the
        // network.
        loadShareInfo(1);
    }
    
    private void loadShareInfo(final int mode) {
        // The button stays disabled while a request is in flight, so taps cannot start a second
        // load.
        shareButton.setEnabled(false);
        showLoading();
        // The request parameters are fixed for this screen.
        Observable<PreShareBean.ShareResp> observable = ServiceProxyFactory.createService(ApiService.class).loadShareInfo(new PreShareBean.ShareReq(4L, 4));
        addSubscription(observable.subscribe(new LoadingSubscriber<PreShareBean.ShareResp>() {
            @Override
            public final void onSuccess(PreShareBean.ShareResp shareResp) {
                hideLoading();
                ShareBean temp = ShareMapper.toShareBean(shareResp);
                shareBean = temp;
                shareButton.setEnabled(true);
                // Only mode 2 acts further; any other mode just keeps the bean for a later tap.
                switch (mode) {
                    case 2:
                        shareContent();
                        break;
                }
            }
            
            @Override
            public final boolean onApiError(ApiException error) {
                hideLoading();
                // Re-enables the button while shareBean stays null, so the next tap retries the
                // load through share.
                shareButton.setEnabled(true);
        
                return false;
            }
        }));
    }
    
    public void share(View view) {
        // Null means no load has succeeded yet, for example when the prefetch failed.
        if (shareBean == null) {
            loadShareInfo(2);
        } else {
            shareContent();
        }
    }
    
    /**
     * Hands the stored bean to ShareManager. It is only reached after a successful load has set
     * shareBean.
     */
    final void shareContent() {
        ShareManager.getInstance().share(this, shareBean);
    }
}
