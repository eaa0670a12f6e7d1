/*
 * Converts a share response into a ShareBean by copying its title, body, image URL and link into
 * each of five per-target sections; a null response yields null.
 */
package com.caltezo.preciousmetal.optional;

import com.dorlezo.sharelib.entry.ShareBean;
import com.caltezo.preciousmetal.net.bean.PreShareBean;

public final class ShareMapper {
    public static ShareBean toShareBean(PreShareBean.ShareResp shareResp) {
        if (shareResp == null) return null;
        ShareBean bean = new ShareBean();
        ShareBean.AppMessageBean appMessageBean = new ShareBean.AppMessageBean();
        appMessageBean.setTitle(shareResp.title);
        appMessageBean.setDesc(shareResp.body);
        appMessageBean.setImgUrl(shareResp.imageUrl);
        appMessageBean.setLink(shareResp.linkUrl);
        bean.setAppMessage(appMessageBean);

        // The timeline section gets no body text; only the link, image and title are copied.
        ShareBean.TimelineBean timelineBean = new ShareBean.TimelineBean();
        timelineBean.setLink(shareResp.linkUrl);
        timelineBean.setImgUrl(shareResp.imageUrl);
        timelineBean.setTitle(shareResp.title);
        bean.setTimeline(timelineBean);

        // Field names differ per section: body becomes desc, shareDesc or summary, and imageUrl
        // becomes imgUrl, thumb or imageUrl.
        ShareBean.WeiBo weiBo = new ShareBean.WeiBo();
        weiBo.setThumb(shareResp.imageUrl);
        weiBo.setShareDesc(shareResp.body);
        weiBo.setShareTitle(shareResp.title);
        weiBo.setShareUrl(shareResp.linkUrl);
        bean.setWeibo(weiBo);

        ShareBean.QQFriend qqFriend = new ShareBean.QQFriend();
        qqFriend.setImageUrl(shareResp.imageUrl);
        qqFriend.setTitle(shareResp.title);
        qqFriend.setTargetUrl(shareResp.linkUrl);
        qqFriend.setSummary(shareResp.body);
        bean.setQqFriend(qqFriend);

        ShareBean.QQZone qqZone = new ShareBean.QQZone();
        qqZone.setImageUrl(shareResp.imageUrl);
        qqZone.setTitle(shareResp.title);
        qqZone.setTargetUrl(shareResp.linkUrl);
        qqZone.setSummary(shareResp.body);
        bean.setQqZone(qqZone);
        return bean;
    }
}
