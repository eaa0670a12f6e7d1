/*
 * Builds the WeChat Moments share entry as one lazily created instance, using the same app package
 * as the WeChat friends entry. fillParams copies the bean's timeline section into the share
 * parameters.
 */
package com.dorlezo.sharelib.entry;

import cn.sharesdk.framework.Platform;

/** 微信朋友圈: the timeline shows a title and no text. */
public class WechatMomentsShare extends BaseShare {
    private static WechatMomentsShare instance;

    public static WechatMomentsShare getInstance() {
        if (instance == null) {
            instance = new WechatMomentsShare();
        }
        return instance;
    }

    private WechatMomentsShare() {
        super("WechatMoments", "com.tencent.mm");
    }

    @Override
    protected void fillParams(ShareBean bean, Platform.ShareParams params) {
        ShareBean.TimelineBean timeline = bean.getTimeline();
        // A bean with no timeline section leaves the params unchanged.
        if (timeline == null) return;
        // Only title, image and link are set; the text field is never touched here.
        params.setTitle(timeline.getTitle());
        params.setImageUrl(timeline.getImgUrl());
        params.setUrl(timeline.getLink());
    }
}
