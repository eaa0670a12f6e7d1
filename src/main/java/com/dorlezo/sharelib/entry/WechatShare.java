/*
 * Builds the WeChat friends share entry as one lazily created instance. fillParams copies the
 * app-message section's title, description, image and link into the share parameters.
 */
package com.dorlezo.sharelib.entry;

import cn.sharesdk.framework.Platform;

/** 微信好友 */
public class WechatShare extends BaseShare {
    private static WechatShare instance;

    public static WechatShare getInstance() {
        if (instance == null) {
            instance = new WechatShare();
        }
        return instance;
    }

    private WechatShare() {
        super("Wechat", "com.tencent.mm");
    }

    @Override
    protected void fillParams(ShareBean bean, Platform.ShareParams params) {
        ShareBean.AppMessageBean message = bean.getAppMessage();
        // With no app-message section the params are left unchanged.
        if (message == null) return;
        params.setTitle(message.getTitle());
        params.setText(message.getDesc());
        params.setImageUrl(message.getImgUrl());
        params.setUrl(message.getLink());
    }
}
