package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

/**
 * 退出登录应答，该接口内容暂为空
 */
@Keep public class LogoutResp {
}
