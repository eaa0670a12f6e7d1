/*
 * Holds share content as separate optional parts, one per target, each a plain bean of strings
 * with getters and setters. Each share entry reads only its own part: QQShare reads qqFriend and
 * QZoneShare reads qqZone. BaseShare.fillQQ leaves the params untouched when that part is null.
 * QQZone adds no fields, so both of those parts carry the same title, summary, image and target
 * link.
 */
package com.dorlezo.sharelib.entry;

/**
 * What to share, one bean per kind of target: a WeChat message, the WeChat timeline, Weibo, a QQ
 * friend and QZone. A missing bean leaves its platforms' params empty.
 */
public class ShareBean {
    /**
     * Each part starts as null and stays null until its setter runs; the getters return it as it
     * is.
     */
    private AppMessageBean appMessage;
    private TimelineBean timeline;
    private WeiBo weibo;
    private QQFriend qqFriend;
    /**
     * Typed as QQZone, so a plain QQFriend can't be stored here. A QQZone instance, being a
     * QQFriend, also fits the qqFriend field.
     */
    private QQZone qqZone;

    public AppMessageBean getAppMessage() {
        return appMessage;
    }

    public void setAppMessage(AppMessageBean appMessage) {
        this.appMessage = appMessage;
    }

    public TimelineBean getTimeline() {
        return timeline;
    }

    public void setTimeline(TimelineBean timeline) {
        this.timeline = timeline;
    }

    public WeiBo getWeibo() {
        return weibo;
    }

    public void setWeibo(WeiBo weibo) {
        this.weibo = weibo;
    }

    public QQFriend getQqFriend() {
        return qqFriend;
    }

    public void setQqFriend(QQFriend qqFriend) {
        // Only the reference is stored, so later edits to the same object show up in what is
        // shared.
        this.qqFriend = qqFriend;
    }

    public QQZone getQqZone() {
        return qqZone;
    }

    public void setQqZone(QQZone qqZone) {
        this.qqZone = qqZone;
    }

    /** 微信好友 */
    public static class AppMessageBean {
        private String title;
        private String desc;
        private String imgUrl;
        /**
         * Stored as given; nothing in this class checks or trims it.
         */
        private String link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /** 微信朋友圈 */
    public static class TimelineBean {
        /**
         * Has no description field, unlike the message part; only a title, an image and a link.
         */
        private String title;
        private String imgUrl;
        private String link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /** 新浪微博 */
    public static class WeiBo {
        /**
         * This part uses its own field names (shareTitle, shareDesc, thumb, shareUrl), so it can't
         * be filled by the same code that reads the QQ parts.
         */
        private String shareTitle;
        private String shareDesc;
        private String thumb;
        private String shareUrl;

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }

    /** QQ好友 */
    public static class QQFriend {
        /**
         * fillQQ passes this to params.setTitle.
         */
        private String title;
        /**
         * fillQQ uses this as the share text.
         */
        private String summary;
        /**
         * fillQQ passes this on unchanged as the image URL, null included.
         */
        private String imageUrl;
        /**
         * fillQQ uses this twice, as both the title link and the share URL.
         */
        private String targetUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }
    }

    /** QQ空间: the same fields as a QQ friend. */
    public static class QQZone extends QQFriend {
    }
}
