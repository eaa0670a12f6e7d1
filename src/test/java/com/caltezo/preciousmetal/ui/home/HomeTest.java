package com.caltezo.preciousmetal.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.TextView;

import com.caltezo.preciousmetal.AppTestBase;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.ui.MainActivity;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.economic.EconomicCalendarActivity;
import com.caltezo.preciousmetal.ui.economic.detail.CalendarDetailActivity;
import com.caltezo.preciousmetal.ui.news.ImportantNewsActivity;
import com.caltezo.preciousmetal.ui.splash.SplashActivity;
import com.caltezo.preciousmetal.ui.trade.kline.KLineActivity;
import com.caltezo.preciousmetal.util.SPUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.calendar.MaterialCalendarView;
import com.caltezo.preciousmetal.widget.convenientbanner.ConvenientBanner;
import com.caltezo.preciousmetal.widget.web.BridgeWebView;
import com.caltezo.preciousmetal.widget.web.WebLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Home tab and the screens it opens, from the launcher against the server stand-in: the guide and
 * screen ad, the feed, live quotes, the economic calendar, the news list and a web page's bridge.
 */
public class HomeTest extends AppTestBase {
    private MainActivity main;

    /** On a first start the update check finds none, the guide shows; confirming it brings the screen ad, whose image opens its page. */
    @Test
    public void guideThenScreenAd() throws Exception {
        SPUtils.put("1.4.0", true);
        main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        View confirm = waitFor(() -> main.findViewById(R.id.tv_novice_guide_confirm));
        confirm.performClick();
        Dialog ad = waitFor(() -> ShadowDialog.getLatestDialog());
        ad.findViewById(R.id.iv_ad).performClick();
        assertTrue(url(started(main, WebActivity.class)).endsWith("/h5/activity?id=2"));
        assertFalse(ad.isShowing());
    }

    /** Banners, news and a page of strategies; more load at the end; a strategy and the novice page open shareable. */
    @Test
    public void feedPagesAndOpens() throws Exception {
        main = launch();
        RecyclerView list = main.findViewById(R.id.rv_home);
        // two headers (pull-to-refresh, the home header) and two footers around the strategies
        waitFor(() -> list.getAdapter().getItemCount() == 4 + 5 ? true : null);
        ConvenientBanner banner = main.findViewById(R.id.banner_home_header);
        View novice = main.findViewById(R.id.iv_home_header_novice);
        assertEquals(3, banner.datas.size());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.rv_home_header_important)).getAdapter().getItemCount());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getItemCount() == 4 + 7 ? true : null);

        // logged out, the first strategy stays blurred and does not open
        list.scrollToPosition(2);
        idle(100);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent strategy = started(main, WebActivity.class);
        assertTrue(url(strategy).endsWith("/h5/strategy?id=202"));
        assertEquals(2, share(strategy).type);
        assertEquals(202, share(strategy).share_id);

        banner.viewPager.itemClickListener.onItemClick(1);
        assertTrue(started(main, WebActivity.class).getBooleanExtra("is_need_login", false));

        novice.performClick();
        assertEquals(7, share(started(main, WebActivity.class)).type);
    }

    /** The first watch-list wares show as live quotes; a quote opens its K-line. */
    @Test
    public void liveQuotesOpenKLine() throws Exception {
        main = launch();
        RecyclerView quotes = main.findViewById(R.id.pr_home_header);
        // prices tick, and the stand-in pushes each change to the subscribed home quotes
        waitFor(() -> {
            server.tick();
            return quotes.getAdapter().getItemCount() > 1 ? true : null;
        });
        idle(100);
        View first = quotes.getLayoutManager().findViewByPosition(0);
        assertEquals("白银", ((TextView) first.findViewById(R.id.tv_real_time_price_title)).getText().toString());
        first.performClick();
        started(main, KLineActivity.class);
    }

    /** The calendar shows the day's events, a picked day its own, and an event its detail. */
    @Test
    public void calendarPicksDayAndOpensDetail() throws Exception {
        main = launch();
        main.findViewById(R.id.iv_home_header_calendar).performClick();
        EconomicCalendarActivity calendar = next(main, EconomicCalendarActivity.class);
        RecyclerView events = calendar.findViewById(R.id.rv_economic_calendar);
        waitFor(() -> events.getAdapter() != null && events.getAdapter().getItemCount() == 3 + 2 ? true : null);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        MaterialCalendarView picker = calendar.findViewById(R.id.mc_economic);
        picker.onSelectedDayChange(picker, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        waitFor(() -> events.getAdapter().getItemCount() == 1 + 2 ? true : null);
        idle(100);
        events.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = next(calendar, CalendarDetailActivity.class);
        assertEquals("GDP季率", ((TextView) detail.findViewById(R.id.tv_calendar_detail_title)).getText().toString());
    }

    /** The news list pages from the stand-in; an item opens the article, shareable as news. */
    @Test
    public void newsListOpensArticle() throws Exception {
        main = launch();
        main.findViewById(R.id.home_header_important_more).performClick();
        Activity news = next(main, ImportantNewsActivity.class);
        RecyclerView list = news.findViewById(R.id.rv_important_news);
        waitFor(() -> list.getAdapter().getItemCount() == 6 + 2 ? true : null);
        idle(100);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = started(news, WebActivity.class);
        assertTrue(url(article).endsWith("/h5/news?id=101"));
        assertEquals(1, share(article).type);
    }

    /** Section 3, jobs 52 and 53: the Mine tab's school page; its prompt() navigates to an app route, sets the school id it shares and closes the page; share maps the stand-in's content. */
    @Test
    public void pageBridgeNavigatesSharesAndCloses() throws Exception {
        main = launch();
        showTab("user");
        main.findViewById(R.id.mine_class).performClick();
        WebActivity web = next(main, WebActivity.class);
        BridgeWebView page = ((WebLayout) web.findViewById(R.id.v_web_layout)).webView;
        assertEquals(ApiConfig.getSchoolUrl(), page.getUrl());

        prompt(page, "window.nav?data=trade");
        waitFor(() -> ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem() == 2 ? true : null);

        prompt(page, "{\"uri\":\"jsbridge\",\"method\":\"getSchoolId\",\"data\":\"{\\\"id\\\":3}\"}");
        idle(100);
        ((AppBarLayout) web.findViewById(R.id.web_app_bar)).toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        waitFor(() -> String.valueOf(OnekeyShare.lastShown().get("ShortMessage")).contains("/h5/school?id=3") ? true : null);

        page.getWebChromeClient().onJsPrompt(page, "https://other.example/", "window.close?data=true", "", new JsPromptResult(result -> { }));
        assertFalse(web.isFinishing());
        prompt(page, "window.close?data=true");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    private static void prompt(BridgeWebView page, String message) {
        page.getWebChromeClient().onJsPrompt(page, page.getUrl(), message, "", new JsPromptResult(result -> { }));
    }

    /** The first activity of that class the given context started (15 s at most). */
    private static Intent started(android.content.Context from, Class<?> type) throws Exception {
        return waitFor(() -> {
            for (Intent i; (i = shadowOf((android.content.ContextWrapper) from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
            }
            return null;
        });
    }

    private static String url(Intent intent) {
        return intent.getStringExtra("url");
    }

    private static PreShareBean.ShareReq share(Intent intent) {
        return (PreShareBean.ShareReq) intent.getSerializableExtra("share");
    }
}
