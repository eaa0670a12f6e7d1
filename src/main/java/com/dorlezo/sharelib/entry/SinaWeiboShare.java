/*
 * Builds the Weibo share entry as one lazily created instance. fillParams reads the bean's Weibo
 * section and sets the title, the description passed through withLink with the share URL, the
 * thumbnail as image and the URL itself.
 */
package com.dorlezo.sharelib.entry;

import cn.sharesdk.framework.Platform;

/** 新浪微博: a post shows only its text, so the link goes at the end of it. */
public class SinaWeiboShare extends BaseShare {
    private static SinaWeiboShare instance;

    public static SinaWeiboShare getInstance() {
        if (instance == null) {
            instance = new SinaWeiboShare();
        }
        return instance;
    }

    private SinaWeiboShare() {
        super("SinaWeibo", "com.sina.weibo");
    }

    @Override
    protected void fillParams(ShareBean bean, Platform.ShareParams params) {
        ShareBean.WeiBo weiBo = bean.getWeibo();
        // A bean with no Weibo section leaves the params unchanged.
        if (weiBo == null) return;
        params.setTitle(weiBo.getShareTitle());
        params.setText(withLink(weiBo.getShareDesc(), weiBo.getShareUrl()));
        params.setImageUrl(weiBo.getThumb());
        // The share URL is set both inside the text and as the URL field.
        params.setUrl(weiBo.getShareUrl());
    }
}
