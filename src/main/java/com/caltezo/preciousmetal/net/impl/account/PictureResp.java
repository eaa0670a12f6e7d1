/*
 * Response that holds the picture captcha string in one public field.
 */
package com.caltezo.preciousmetal.net.impl.account;

import android.support.annotation.Keep;

@Keep public class PictureResp {
    public String captcha;		//图片验证码

    public PictureResp() {
    }
}
