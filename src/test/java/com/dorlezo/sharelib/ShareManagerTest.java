/*
 * Installs two packages in Robolectric's package manager and shares a bean with app-message,
 * timeline and weibo parts. It then inspects the params that OnekeyShare.lastShown() kept from the
 * last show(). show() walks the SDK's platforms in their fixed order and skips hidden ones. The
 * expected keys are therefore that order with QQ and QZone removed, the two not covered by the
 * installed packages.
 */
package com.dorlezo.sharelib;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.dorlezo.sharelib.entry.ShareBean;
import com.dorlezo.sharelib.manager.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.themes.classic.port.PlatformPageAdapterPort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareManagerTest {

    /** Only platforms whose app is installed are offered (SMS always), each filled from its own bean. */
    @Test
    public void offersInstalledPlatformsWithTheirOwnContent() {
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : new String[]{"com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // Registers the package in the shadow package manager, so install checks in the share
            // code see it as present.
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ShareBean bean = new ShareBean();
        ShareBean.AppMessageBean message = new ShareBean.AppMessageBean();
        message.setTitle("title");
        message.setDesc("body");
        message.setLink("http://link");
        bean.setAppMessage(message);
        ShareBean.TimelineBean timeline = new ShareBean.TimelineBean();
        timeline.setTitle("title");
        timeline.setLink("http://link");
        bean.setTimeline(timeline);
        ShareBean.WeiBo weiBo = new ShareBean.WeiBo();
        weiBo.setShareDesc("body");
        weiBo.setShareUrl("http://link");
        bean.setWeibo(weiBo);

        ShareManager.getInstance().share(app, bean);

        Map<String, Platform.ShareParams> shown = OnekeyShare.lastShown();
        assertEquals(Arrays.asList("Wechat", "WechatMoments", "SinaWeibo", "ShortMessage"),
                Arrays.asList(shown.keySet().toArray()));
        // The share page must be set to two columns per row.
        assertEquals(2, PlatformPageAdapterPort.getLinearSize());
        // Each platform's params come from its own bean. Wechat takes the app message's desc and
        // link, Moments gets no text, Weibo joins desc and url with a space, and SMS joins title
        // and link.
        Platform.ShareParams wechat = shown.get("Wechat");
        assertEquals(4, wechat.getShareType());
        assertEquals("body", wechat.getText());
        assertEquals("http://link", wechat.getUrl());
        assertNull(shown.get("WechatMoments").getText());
        assertEquals("body http://link", shown.get("SinaWeibo").getText());
        assertEquals("title http://link", shown.get("ShortMessage").getText());
    }
}
