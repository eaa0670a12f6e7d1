package com.dorlezo.sharelib.entry;

import cn.sharesdk.framework.Platform;

/**
 * One share platform: its ShareSDK name, the package of its app, the share type, and how the
 * shared bean fills the SDK's params.
 */
public abstract class BaseShare {
    private final String platformName;
    private final String packageName;
    // 4 is ShareManager's default type (a web page).
    private int shareType = 4;
    private ShareBean shareBean;

    protected BaseShare(String platformName, String packageName) {
        this.platformName = platformName;
        this.packageName = packageName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    /**
     * Fills params from the bean's part for this platform; without a bean or that part the params
     * stay as they are.
     */
    public void setShareParams(Platform.ShareParams params) {
        if (shareBean != null) {
            fillParams(shareBean, params);
        }
    }

    protected abstract void fillParams(ShareBean bean, Platform.ShareParams params);

    /** The share page offers the platform only when its app is installed. */
    public boolean isShow(boolean installed) {
        return installed;
    }

    /** QQ and QZone share the same fields; the title links to the target. */
    static void fillQQ(ShareBean.QQFriend qq, Platform.ShareParams params) {
        if (qq == null) return;
        params.setTitle(qq.getTitle());
        params.setTitleUrl(qq.getTargetUrl());
        params.setText(qq.getSummary());
        params.setImageUrl(qq.getImageUrl());
        params.setUrl(qq.getTargetUrl());
    }

    /** The text followed by the link, when there is a link. */
    static String withLink(String text, String link) {
        if (link == null || link.isEmpty()) return text;
        return text == null || text.isEmpty() ? link : text + " " + link;
    }
}
