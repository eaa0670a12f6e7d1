/*
 * Singleton that keeps a registry of BaseShare entries keyed by platform name and shows a one-key
 * share panel built from it. Every share overload registers any supplied entries and ends in
 * share(Context, int, ShareBean). That method resets the visibility flags, lets
 * ShareUtil.configureVisibility update them, gives the ShareBean to every entry, and hides
 * platforms whose isShow rejects their flag. When a platform is picked, the customize callback
 * finds its entry by name and hands it the share type and the SDK's params. Overloads with no type
 * pass 4.
 */
package com.dorlezo.sharelib.manager;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.onekeyshare.themes.classic.port.PlatformPageAdapterPort;

import com.dorlezo.sharelib.util.ShareUtil;
import com.dorlezo.sharelib.entry.BaseShare;
import com.dorlezo.sharelib.entry.QQShare;
import com.dorlezo.sharelib.entry.QZoneShare;
import com.dorlezo.sharelib.entry.ShareBean;
import com.dorlezo.sharelib.entry.ShortMessageShare;
import com.dorlezo.sharelib.entry.SinaWeiboShare;
import com.dorlezo.sharelib.entry.WechatMomentsShare;
import com.dorlezo.sharelib.entry.WechatShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ShareManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static ShareManager instance;
    /**
     * Maps package name to a visible flag; it is created on the first share and refilled on every
     * later one.
     */
    private Map<String, Boolean> platformVisible;
    /**
     * Keyed by getPlatformName, so putting an entry with an existing name replaces the default
     * one.
     */
    public Map<String, BaseShare> platforms = new HashMap();

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Registers six defaults whose keys must match Platform.getName, since the customize callback
     * looks entries up by that name.
     */
    private ShareManager() {
        this.platforms.put("QQ", QQShare.getInstance());
        this.platforms.put("QZone", QZoneShare.getInstance());
        this.platforms.put("Wechat", WechatShare.getInstance());
        this.platforms.put("WechatMoments", WechatMomentsShare.getInstance());
        this.platforms.put("SinaWeibo", SinaWeiboShare.getInstance());
        this.platforms.put("ShortMessage", ShortMessageShare.getInstance());
    }

    public final void share(Context context, ShareBean shareBean) {
        share(context, 4, shareBean);
    }

    public final void share(Context context, BaseShare baseShare) {
        // Registering before sharing lets the callback later find this exact instance by its name.
        this.platforms.put(baseShare.getPlatformName(), baseShare);
        share(context, baseShare.getShareType(), baseShare.getShareBean());
    }

    public final void share(Context context, List<BaseShare> list, ShareBean shareBean) {
        share(context, (List) list, 4, shareBean);
    }

    /**
     * Every listed entry is registered; if two share a platform name, the later one wins.
     */
    public final void share(Context context, List<BaseShare> list, int i, ShareBean shareBean) {
        for (BaseShare baseShare : list) {
            this.platforms.put(baseShare.getPlatformName(), baseShare);
        }
        share(context, i, shareBean);
    }

    public final void share(final Context context, final int i, ShareBean shareBean) {
        // A null bean shows nothing and changes no state.
        if (shareBean != null) {
            try {
                ShareSDK.closeDebug();
                ShareSDK.initSDK(context);
                OnekeyShare onekeyShare = new OnekeyShare();
                onekeyShare.disableSSOWhenAuthorize();
                onekeyShare.setSilent(true);
                if (this.platformVisible == null) {
                    this.platformVisible = new HashMap();
                }
                for (BaseShare baseShare : this.platforms.values()) {
                    // Flags start false for every registered package; platforms that share a
                    // package name share one flag.
                    this.platformVisible.put(baseShare.getPackageName(), Boolean.valueOf(false));
                }
                ShareUtil.configureVisibility(context, this.platformVisible);
                // Hidden entries also receive the bean, so each registered entry holds the current
                // content.
                for (BaseShare baseShare : this.platforms.values()) {
                    baseShare.setShareBean(shareBean);
                }
                configurePlatforms(onekeyShare);
                onekeyShare.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public final void onShare(Platform platform, Platform.ShareParams shareParams) {
                        // Looks up the entry by the SDK's platform name and gives it the type i
                        // captured from this call.
                        BaseShare baseShare = (BaseShare) ShareManager.this.platforms.get(platform.getName());
                        baseShare.setShareType(i);
                        shareParams.setShareType(i);
                        baseShare.setShareParams(shareParams);
                    }
                });
                onekeyShare.show(context);
                ShareSDK.stopSDK();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void configurePlatforms(OnekeyShare onekeyShare) {
        // The default of 2 columns is kept when 2 or 4 platforms are visible.
        int i = 2;
        List arrayList = new ArrayList();
        List arrayList2 = new ArrayList();
        for (BaseShare baseShare : this.platforms.values()) {
            // Unboxes the flag set in share, so this must run after every package name has a key
            // in platformVisible.
            if (baseShare.isShow(((Boolean) this.platformVisible.get(baseShare.getPackageName())).booleanValue())) {
                arrayList.add(baseShare.getPlatformName());
            } else {
                arrayList2.add(baseShare.getPlatformName());
            }
        }
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            onekeyShare.addHiddenPlatform((String) it.next());
        }
        // Columns per row depend on how many platforms are visible.
        switch (arrayList.size()) {
            // For example, 1 visible gives 1 column, 2 or 4 give 2, and 0, 3, 5 or 6 give 3.
            case 1:
                i = 1;
                break;
            case 2:
            case 4:
                break;
            default:
                i = 3;
                break;
        }
        // Sets a static size on the port page adapter, so it also applies to any later panel.
        PlatformPageAdapterPort.setLinearSize(i);
    }
}
