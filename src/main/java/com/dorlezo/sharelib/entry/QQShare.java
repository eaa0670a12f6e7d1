/*
 * Lazily made single share entry for the platform named "QQ". Its params come from the bean's
 * qqFriend part through fillQQ.
 */
package com.dorlezo.sharelib.entry;

import cn.sharesdk.framework.Platform;

/** QQ好友 */
public class QQShare extends BaseShare {
    private static QQShare instance;

    public static QQShare getInstance() {
        if (instance == null) {
            instance = new QQShare();
        }
        return instance;
    }

    private QQShare() {
        super("QQ", "com.tencent.mobileqq");
    }

    @Override
    protected void fillParams(ShareBean bean, Platform.ShareParams params) {
        fillQQ(bean.getQqFriend(), params);
    }
}
