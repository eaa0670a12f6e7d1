/*
 * Empty request for fetching a picture captcha; it has no fields.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

/**
 * 获取图片验证码
 */
@Keep public class PictureReq {

    public PictureReq() {

    }
}
