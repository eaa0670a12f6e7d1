/*
 * Drives the launched app through Robolectric against the inherited StubServer, covering a
 * foreground push and its dialog, a tapped push, message categories, saving the setting switches,
 * the About screen's update check and feedback, the customer-service menu item, and switching the
 * app to another server. Each test signs in or launches through the base class and acts on real
 * views. It then waits for an effect on screen, in the server's state, in saved preferences or in
 * the queue of started activities. Tests that change shared state, the server's version setting or
 * the API urls, put it back in a finally block.
 */
package com.caltezo.preciousmetal.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.feedback.impl.FeedbackActivity;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiSubscriber;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.impl.account.SendSecretReq;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.ui.mine.about.AboutActivity;
import com.caltezo.preciousmetal.ui.mine.notify.NotifyActivity;
import com.caltezo.preciousmetal.ui.mine.setting.SettingActivity;
import com.caltezo.preciousmetal.util.AccountSession;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.SettingToggleView;
import com.dou361.update.view.UpdateDialogActivity;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push, messages, settings, About with the update check, customer service and the server switch
 * (jobs 5, 50, 51, 54, 55, 58) against the server stand-in.
 */
public class ServicesTest extends AppTestBase {
    /** A push in the foreground shows MainActivity's dialog, whose confirm opens its page; a tapped one opens its route. */
    @Test
    public void pushDialogAndTap() throws Exception {
        MainActivity main = launch();
        idle(1500);
        // Fakes the running task list so that MainActivity is reported as the top activity, the
        // foreground case this test covers.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // Builder id 1 with a full url as the custom payload, and delivered rather than clicked.
        // The dialog is then picked out by its title among all shown dialogs, since others may be
        // open.
        PushAgent.getInstance(main).deliver(message(1, "成交提醒", ApiConfig.getBaseUrl() + "/notice"));
        Dialog dialog = waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView title = d.findViewById(R.id.tv_dialog_title);
                if (d.isShowing() && title != null && title.getText().toString().equals("成交提醒")) return d;
            }
            return null;
        });
        // Confirming starts WebActivity with the push's url as its url extra.
        dialog.findViewById(R.id.tv_dialog_positive).performClick();
        assertEquals(ApiConfig.getBaseUrl() + "/notice", started(WebActivity.class).getStringExtra("url"));

        // A clicked push with builder id 0 carries a route instead of a url and is expected to
        // open the notification list.
        PushAgent.getInstance(main).click(message(0, "消息", "user/notify"));
        started(NotifyActivity.class);
    }

    /** Messages of the user's trades list by category; a trade message opens the positions, an activity message its event's page. */
    @Test
    public void messagesByCategory() throws Exception {
        SPUtils.put("app_init_time", 1L);  // installed before the user's trades, which make the messages
        signIn(user(4));
        MainActivity main = launch();
        NotifyActivity.start(main);
        NotifyActivity notify = next(main, NotifyActivity.class);
        ViewGroup menu = notify.findViewById(R.id.mrv_notify);
        waitFor(() -> menu.getChildCount() > 0 ? true : null);
        assertEquals("交易提醒", ((TextView) menu.getChildAt(0).findViewById(R.id.tv_notify_title)).getText().toString());
        // The category's message list replaces the menu under the same view id. The waits below
        // tell the views apart by identity and by needing more than one child.
        menu.getChildAt(0).performClick();
        ViewGroup list = waitFor(() -> {
            ViewGroup v = notify.findViewById(R.id.mrv_notify);
            return v != menu && v.getChildCount() > 1 ? v : null;
        });
        list.getChildAt(0).performClick();
        // Opening a trade message switches MainActivity's pager to page index 2.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem() == 2 ? true : null);

        notify.onBackPressed();
        ViewGroup menus = waitFor(() -> {
            ViewGroup v = notify.findViewById(R.id.mrv_notify);
            return v != list && v.getChildCount() > 0 ? v : null;
        });
        // The last menu entry is expected to be the activity category. Its first message's url
        // carries the event id the server returns.
        View events = menus.getChildAt(menus.getChildCount() - 1);
        assertEquals("活动提醒", ((TextView) events.findViewById(R.id.tv_notify_title)).getText().toString());
        events.performClick();
        waitFor(() -> {
            ViewGroup v = notify.findViewById(R.id.mrv_notify);
            return v != menus && v.getChildCount() > 1 ? v : null;
        }).getChildAt(0).performClick();
        assertEquals(ApiConfig.getBaseUrl() + "/activity?id=2", started(WebActivity.class).getStringExtra("url"));
    }

    /** The account's and the device's switches are saved and read back after a restart. */
    @Test
    public void settingsSavedAndReadBack() throws Exception {
        JSONObject user = user(1);
        signIn(user);
        MainActivity main = launch();
        SettingActivity.start(main);
        SettingActivity screen = next(main, SettingActivity.class);
        idle(1000);
        ((SettingToggleView) screen.findViewById(R.id.setting_trade)).toggle.performClick();
        ((SettingToggleView) screen.findViewById(R.id.setting_important)).toggle.performClick();
        // Polls the server with the account's token until isTradeRemind reads false, so the toggle
        // has reached the account and not just the screen.
        waitFor(() -> api(user.getString("token"), "update_system_setting", "{}").getBooleanValue("isTradeRemind") ? null : true);
        // The setting_important switch is kept in SPUtils rather than on the account, so it is
        // checked there, with true as the default.
        waitFor(() -> SPUtils.getBoolean("setting_important", true) ? null : true);

        // Reloads the session as a restart would, so the second screen reads the switches from
        // stored state.
        AccountSession.SessionHolder.get().load();
        SettingActivity.start(main);
        SettingActivity again = next(main, SettingActivity.class);
        idle(1000);
        assertFalse(((SettingToggleView) again.findViewById(R.id.setting_trade)).toggle.isChecked());
        assertFalse(((SettingToggleView) again.findViewById(R.id.setting_important)).toggle.isChecked());
        // setting_strategy was never clicked, so it stays on, which shows each click changed only
        // its own switch.
        assertTrue(((SettingToggleView) again.findViewById(R.id.setting_strategy)).toggle.isChecked());
    }

    /** The update check says there is none, then shows the dialog for a newer version; feedback opens after the media permission. */
    @Test
    public void aboutUpdateCheckAndFeedback() throws Exception {
        MainActivity main = launch();
        AboutActivity.start(main);
        AboutActivity about = next(main, AboutActivity.class);
        about.findViewById(R.id.about_update).performClick();
        // With the server's default version, the check finds no update and shows the toast
        // asserted here.
        waitFor(() -> ShadowToast.showedToast("已是最新版本") ? true : null);

        // A higher version code on the server makes the next check find an update. The finally
        // block puts 140 back so later tests again see no update.
        settings.setProperty("stub.versionCode", "150");
        try {
            idle(2100);
            about.findViewById(R.id.about_update).performClick();
            started(UpdateDialogActivity.class);
            // Once a newer version is known, the About row's subtitle changes as well.
            assertEquals("有新版本", ((TextView) about.findViewById(R.id.about_update).findViewById(R.id.tv_sub_title)).getText().toString());
        } finally {
            settings.setProperty("stub.versionCode", "140");
        }

        // Feedback opens only after these permissions, so they are granted on the shadow
        // application before the click.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        about.findViewById(R.id.about_feedback).performClick();
        started(FeedbackActivity.class);
    }

    /** The service item of a toolbar screen's menu opens the chat with the logged-in user's id and phone. */
    @Test
    public void customerServiceCarriesTheUser() throws Exception {
        JSONObject user = user(1);
        signIn(user);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch();
        SettingActivity.start(main);
        SettingActivity screen = next(main, SettingActivity.class);
        AppBarLayout bar = screen.findViewById(R.id.appbar);
        // performIdentifierAction returns true only when the item was handled, so a missing or
        // unhandled service item fails here.
        assertTrue(bar.toolbar.getMenu().performIdentifierAction(R.id.menu_service, 0));
        Intent chat = started(MQConversationActivity.class);
        assertEquals(user.getString("user_id"), chat.getStringExtra("customizedId"));
        // The chat intent carries the user id as customizedId and a client-info map whose phone
        // entry uses the label shown in this line as its key.
        assertEquals(user.getString("phone"), ((Map<?, ?>) chat.getSerializableExtra("clientInfo")).get("手机号"));
    }

    /** The server switch points the app at another stand-in and logs out. */
    @Test
    public void serverSwitch() throws Exception {
        // A second server with empty properties, separate from the inherited one, so the test can
        // tell which server a request reaches.
        StubServer other = new StubServer(new Properties());
        other.start();
        try {
            signIn(user(1));
            TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
            ((TextView) test.findViewById(R.id.et_h5)).setText(other.getBaseUrl() + "/h5");
            ((TextView) test.findViewById(R.id.et_api)).setText(other.getBaseUrl() + "/api");
            ((TextView) test.findViewById(R.id.et_ws)).setText(other.getBaseUrl().replaceFirst("^http", "ws") + "/ws");
            // Applying the new urls also signs the user out, which is checked below.
            test.findViewById(R.id.sw_api).performClick();
            assertEquals(other.getBaseUrl() + "/api", ApiConfig.getApiUrl());
            assertFalse(AccountSession.SessionHolder.get().account.isLogin());

            // Sends a code request through the normal service proxy. The empty subscriber only
            // starts the call.
            ServiceProxyFactory.createService(ApiService.class).sendSecretCode(new SendSecretReq("86", "13500000001", 200))
                    .subscribe(new ApiSubscriber<Void>() {
                    });
            waitFor(() -> other.lastCode("13500000001"));
            // The inherited server saw no such request, so the request went only to the new
            // address.
            assertNull(server.lastCode("13500000001"));
        } finally {
            String base = server.getBaseUrl();
            // Points the app back at the inherited server, deriving the ws url the same way as
            // above, before the second server stops.
            ApiConfig.setUrls(true, base + "/h5", base + "/api", base.replaceFirst("^http", "ws") + "/ws");
            other.stop();
        }
    }

    /**
     * The title is also used as the text, and custom holds the url or route. extra is an empty map
     * rather than null.
     */
    private static UMessage message(int builder, String title, String custom) {
        UMessage m = new UMessage();
        m.builder_id = builder;
        m.title = title;
        m.text = title;
        m.custom = custom;
        m.extra = new HashMap<>();
        return m;
    }

    /** The next started activity of that class (others started meanwhile are skipped). */
    private static Intent started(Class<? extends Activity> type) throws Exception {
        return waitFor(() -> {
            Intent i;
            // Drains the started-activity queue until an intent for the class turns up.
            // Non-matching intents are consumed, and returning null lets waitFor poll again.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
            }
            return null;
        });
    }
}
