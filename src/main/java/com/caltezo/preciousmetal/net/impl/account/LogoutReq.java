/*
 * Empty logout request; it carries no fields, only its type.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

/**
 * 退出登录请求，该接口内容暂为空
 *
 */
@Keep public class LogoutReq {

    public LogoutReq() {

    }
}
