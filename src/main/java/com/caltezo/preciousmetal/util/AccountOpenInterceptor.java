/*
 * An ARouter interceptor that guards navigation to the account-opening screen. Every other path
 * continues unchanged. That screen continues only for a logged-in user whose current trade account
 * sign status is not 4. Otherwise the trade tab is opened and the original navigation is
 * interrupted.
 */
package com.caltezo.preciousmetal.util;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

@Interceptor(priority = 7)
public class AccountOpenInterceptor implements IInterceptor {

    private Context context;


    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        switch (postcard.getPath()) {
            case "/bafang/AccountOpenActivity":
              // The login check comes first and && short-circuits, so getCurrentTradeAccount is
              // reached only for a logged-in session.
              if (AccountSession.SessionHolder.get().account.isLogin()
                      && AccountSession.SessionHolder.get().account.getCurrentTradeAccount().getSignStatus() != 4) { // 判断用户是否登录及签约状态
                    callback.onContinue(postcard);  // 执行正常流程
                } else {
                    AppRouter.getInstance();
                    AppRouter.navigate("trade");
                    // The trade tab navigation has already been started, so interrupting here
                    // drops only the original request.
                    callback.onInterrupt(null);    // 被拦截 不再往下流转
                }
                break;


            default:
                callback.onContinue(postcard); // 不做任何处理,执行正常流程
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
