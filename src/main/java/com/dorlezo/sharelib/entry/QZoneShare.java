/*
 * Lazily made single share entry for the platform named "QZone", using the same app package as
 * QQShare. Its params come from the bean's qqZone part through fillQQ.
 */
package com.dorlezo.sharelib.entry;

import cn.sharesdk.framework.Platform;

/** QQ空间, through the QQ app. */
public class QZoneShare extends BaseShare {
    private static QZoneShare instance;

    public static QZoneShare getInstance() {
        if (instance == null) {
            instance = new QZoneShare();
        }
        return instance;
    }

    private QZoneShare() {
        super("QZone", "com.tencent.mobileqq");
    }

    @Override
    protected void fillParams(ShareBean bean, Platform.ShareParams params) {
        fillQQ(bean.getQqZone(), params);
    }
}
