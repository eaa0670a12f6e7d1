/*
 * Runs the page requests for the "jsbridge" uri by switching on the message method. share fetches
 * share details from the API and passes them to ShareManager, getSchoolId posts an id on the
 * RxBus, and loginInfo stores a web login's token, profile and trade accounts in the account
 * session. Unknown methods are ignored, and BridgeWebView supplies the concrete per-view instance.
 */
package com.caltezo.preciousmetal.widget.web;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlezo.sharelib.entry.ShareBean;
import com.dorlezo.sharelib.manager.ShareManager;
import com.caltezo.jsbridge.HandlerFactory;
import com.caltezo.jsbridge.JsHandler;
import com.caltezo.jsbridge.Message;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.LoginResp;
import com.caltezo.preciousmetal.net.impl.account.TradeAccount;
import com.caltezo.preciousmetal.optional.RxBus;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.optional.ShareMapper;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.AccountSession;

import java.util.Map;

import rx.Observable;

public abstract class JsBridgeHandler implements JsHandler {

    @Override
    public void handle(HandlerFactory factory, Message message) {
        // message.method must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (message.method) {
            case "share": {  //分享

                Observable mObservable = ServiceProxyFactory.createService(ApiService.class)
                        .loadShareInfo(new PreShareBean.ShareReq(6L, 6))
                        .lift(RxCache.cacheOn(JsBridgeHandler.this));

                // The cache keyed by this handler is cleared before the subscription starts and
                // again in onError.
                RxCache.clearCache(JsBridgeHandler.this);
                mObservable.subscribe(new LoadingSubscriber.DefaultErrorSubscriber<PreShareBean.ShareResp>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        RxCache.clearCache(JsBridgeHandler.this);
                    }

                    @Override
                    public void onSuccess(PreShareBean.ShareResp resp) {
                        if (AccountSession.SessionHolder.get().account.isLogin()) {
                            // Base64.DEFAULT ends its output with a line break and wraps long
                            // output, and the next line strips these. For example, user id "42"
                            // encodes to "NDI=\n", so the link gets "?userId=NDI=".
                            String encodedStr = Base64.encodeToString(AccountSession.SessionHolder.get().account.getUser_id().getBytes(), Base64.DEFAULT);
                            encodedStr = encodedStr.replaceAll("\r|\n", "");
                            resp.linkUrl += "?userId=" + encodedStr;
                        }
                        ShareBean shareBean = ShareMapper.toShareBean(resp);
                        ShareManager.getInstance().share(BaseApplication.getContext(), shareBean);
                    }
                });
                break;
            }
            case "getSchoolId": {  //获取学院id
                //options 转json
                String options = message.data;  //{"id":'id'}
                // data is expected as JSON such as {"id":3}, and the id must be an integer, since
                // a missing id fails on unboxing. Nothing in this branch is caught, so such
                // failures propagate out of handle.
                Map o = (Map) JSON.parse(options);
                int id = (int) o.get("id");
                // Example: 100 is posted as 7, and any other id, such as 3, is posted unchanged;
                // both use event code 10013.
                id = (id == 100) ? 7 : id;
                RxBus.postEvent(id, 10013);
                break;
            }
            case "loginInfo": { //通过网页登录后，获取token和用户数据
                String options = message.data;
                JSONObject res;
                try {
                    res = JSON.parseObject(options);
                    // getBoolean returns null when success is missing, which throws on unboxing
                    // and lands in the catch; false skips the whole update.
                    if (res.getBoolean("success")) {
                        String token = res.getString("token");
                        AccountSession.SessionHolder.get().updateToken(token); //更新用户token
                        // user_code_login holds a nested JSON string, which is parsed a second
                        // time into LoginResp.
                        LoginResp loginResp = JSON.parseObject(res.getString("user_code_login"), LoginResp.class);
                        AccountSession.SessionHolder.get().account.setUser_id(loginResp.user_id);
                        AccountSession.SessionHolder.get().account.setPhone(loginResp.phone);
                        AccountSession.SessionHolder.get().updateSettingPassword(loginResp.isSettingPassWord); //更新用户是否设置过登录密码
                        AccountSession.SessionHolder.get().updateActiveRemind(loginResp.isActiveRemind); //更新用户是否开通活动提醒
                        AccountSession.SessionHolder.get().updateMarketDataRemind(loginResp.isMarketDataRemind); //更新用户是否开通行情提醒
                        AccountSession.SessionHolder.get().updateTradeRemind(loginResp.isTradeRemind); //更新用户是否开通交易提醒

                        // 存贮交易账号
                        if (loginResp.accountInfo != null) {
                            // Accounts are stored one by one in list order, and a null list stores
                            // none.
                            for (TradeAccount tradeAccount : loginResp.accountInfo) {
                                AccountSession.SessionHolder.get().setExchangeAccount(tradeAccount);
                            }
                        }

                        // onLogin runs only after the token, profile flags and accounts are
                        // stored; the alert counter reset and event 1026 follow it.
                        AccountSession.SessionHolder.get().onLogin();
                        BaseActivity.loginAlertCount.set(0);
                        RxBus.postEvent(null, 1026);
                    }
                } catch (Exception e) {
                    // A failure part way through leaves the earlier session updates in place; only
                    // the trace is printed.
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
