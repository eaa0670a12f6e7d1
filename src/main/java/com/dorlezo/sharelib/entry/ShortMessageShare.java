/*
 * Builds the SMS share entry as one lazily created instance. The base class gets the platform name
 * and SMS package. fillParams then fills the share parameters from the bean's app-message section,
 * setting the title and a text built by withLink from that same title and the link.
 */
package com.dorlezo.sharelib.entry;

import cn.sharesdk.framework.Platform;

/** 短信: the message bean's title and link as plain text; offered with or without an SMS app. */
public class ShortMessageShare extends BaseShare {
    private static ShortMessageShare instance;

    public static ShortMessageShare getInstance() {
        if (instance == null) {
            instance = new ShortMessageShare();
        }
        return instance;
    }

    private ShortMessageShare() {
        super("ShortMessage", "com.android.mms");
    }

    @Override
    protected void fillParams(ShareBean bean, Platform.ShareParams params) {
        ShareBean.AppMessageBean message = bean.getAppMessage();
        // With no app-message section the params are left unchanged.
        if (message == null) return;
        params.setTitle(message.getTitle());
        params.setText(withLink(message.getTitle(), message.getLink()));
    }

    @Override
    public boolean isShow(boolean installed) {
        // The installed flag is ignored here.
        return true;
    }
}
