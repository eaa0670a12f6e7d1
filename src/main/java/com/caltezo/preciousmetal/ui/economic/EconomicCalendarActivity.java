/*
 * Screen showing economic calendar events for a chosen day: a row of date tabs, a drop-down
 * calendar, and a list with pull-to-refresh and load-more. It is the view for
 * EconomicCalendarPresenterImpl, created at the end of onCreate after widgets and animations are
 * wired. The presenter then drives it through showTabs, showList, setLoadMoreEnabled, showError,
 * setCalendarDate and hideCalendar. The calendar container is shown and hidden by two animators
 * kept in package fields so the separate click listener classes can start them. The hide animation
 * ends by setting the container to GONE, which the toggle listener reads to choose a direction.
 */
package com.caltezo.preciousmetal.ui.economic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.EconomicCalendarBean;
import com.caltezo.preciousmetal.net.bean.EconomicCalendarDetail;
import com.caltezo.preciousmetal.ui.adapter.EconomicCalendarAdapter;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.ui.economic.detail.CalendarDetailActivity;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.NetworkUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.anim.BounceAnimator;
import com.caltezo.preciousmetal.widget.anim.FadeOutAnimator;
import com.caltezo.preciousmetal.widget.calendar.MaterialCalendarView;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;

import java.util.Date;
import java.util.List;

public class EconomicCalendarActivity extends BaseActivity implements EconomicCalendarContract.EconomicCalendarView {

    /**
     * Starts the screen with an explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, EconomicCalendarActivity.class);
        context.startActivity(starter);
    }

    private TabLayout tabLayout;
    private ImageView toggleButton;
    private MaterialCalendarView calendarView;
    /**
     * Package visible so ToggleCalendarClickListener can read its visibility and start the
     * matching animation.
     */
    LinearLayout mCalendarContainer;

    private MaoRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EconomicCalendarAdapter adapter;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_economic_calendar);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_economic_calendar);
        appBarLayout.setAppBarTitle(R.string.economic_calendar);

        tabLayout = (TabLayout) findViewById(R.id.tb_economic);
        toggleButton = (ImageView) findViewById(R.id.iv_calendar);
        calendarView = (MaterialCalendarView) findViewById(R.id.mc_economic);
        // The calendar starts on today, the same moment the presenter takes as its first selected
        // time.
        calendarView.setSelectedDate(new Date());

        mCalendarContainer = (LinearLayout) findViewById(R.id.ll_calendar_view);
        recyclerView = (MaoRecyclerView) findViewById(R.id.rv_economic_calendar);
        errorView = findViewById(R.id.v_err);
        layoutManager = new LinearLayoutManager(this);
        adapter = new EconomicCalendarAdapter(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRefreshView(new RefreshHeader(this));
        recyclerView.setLoadMoreView(new LoadMoreFooter(this));
        // Pull to refresh reloads from offset zero; load more asks the presenter for the next
        // page, which it skips while nothing has loaded.
        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });

        // Tapping the error view reloads the first page.
        errorView.setOnClickListener(RefreshClickListener.create(this));

        // A network state of 0 shows the error view up front; showList hides it again once a list
        // arrives.
        if (NetworkUtils.getNetworkState() == 0)
            errorView.setVisibility(View.VISIBLE);

        toggleButton.setOnClickListener(ToggleCalendarClickListener.create(this));

        // A tap on the calendar container starts the hide animation.
        mCalendarContainer.setOnClickListener(HideCalendarClickListener.create(this));

        // drop down from above the container while fading in
        showAnimator = new FadeOutAnimator();
        // The show offset is the container's top plus its height, so with top 0 and height 400 it
        // slides from -400 to 0 while alpha goes from 0 to 1.
        int showOffset = mCalendarContainer.getTop() + mCalendarContainer.getHeight();
        showAnimator.animatorSet.playTogether(
                ObjectAnimator.ofFloat(mCalendarContainer, "alpha", new float[]{0.0F, 1.0F}),
                ObjectAnimator.ofFloat(mCalendarContainer, "translationY", new float[]{-showOffset, 0.0F}));
        showAnimator.duration = 300L;

        // slide up while fading out
        hideAnimator = new BounceAnimator();
        // Hiding reverses this: alpha 1 to 0 while translationY moves from 0 to minus the
        // container's bottom.
        hideAnimator.animatorSet.playTogether(
                ObjectAnimator.ofFloat(mCalendarContainer, "alpha", new float[]{1.0F, 0.0F}),
                ObjectAnimator.ofFloat(mCalendarContainer, "translationY", new float[]{0.0F, -mCalendarContainer.getBottom()}));
        hideAnimator.duration = 300L;
        hideAnimator.animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting GONE when the hide ends is what makes the toggle listener choose show on
                // the next tap.
                mCalendarContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        // The presenter comes last because show2 calls setItemListener on the adapter created
        // above, and the calendar and tabs are bound before show2 builds the tabs, so the tab
        // listener is already attached.
        presenter = new EconomicCalendarPresenterImpl(this);
        presenter.bindCalendarView(calendarView);
        presenter.bindTabLayout(tabLayout);
        presenter.show2();
    }


    /**
     * Package visible so the click listener classes can start them; both run for 300 ms.
     */
    FadeOutAnimator showAnimator;
    BounceAnimator hideAnimator;

    EconomicCalendarContract.EconomicCalendarPresenter presenter;

    @Override
    public void showTabs(List<Date> dates) {
        // Old tabs are removed first, so each call rebuilds the row from the given dates, one tab
        // per date showing weekday name and month-day.
        tabLayout.removeAllTabs();
        for (int i = 0; i < dates.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.tab_economic_time, null);
            ((TextView) view.findViewById(R.id.tv_time_week)).setText(DateUtils.getWeekdayName(dates.get(i)));
            ((TextView) view.findViewById(R.id.tv_time_day)).setText(DateUtils.formatMonthDay(dates.get(i)));

            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        // Selects the first tab, which holds the selected date itself because the dates start at
        // the selected time.
        if (tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    public void setItemListener(EconomicCalendarAdapter.ItemClickListener listener) {
        if (adapter != null) {
            adapter.itemClickListener = listener;
        }
    }

    @Override
    public void openDetail(EconomicCalendarDetail detailData) {
        CalendarDetailActivity.start(this, detailData);
    }

    @Override
    public void setCalendarDate(long date) {
        // Keeps the calendar in step with a tab just picked.
        calendarView.setSelectedDate(new Date(date));
    }

    void refreshData() {
        presenter.loadData();
    }

    @Override
    public void showList(List<EconomicCalendarBean.EconomicCalendarResp> calendarList) {
        // Ends the refresh indicator first; the adapter is attached only when the first list
        // arrives, and a null list from a failed first page is handed straight to it.
        recyclerView.completeRefresh();
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        adapter.data = calendarList;
        adapter.notifyDataSetChanged();

        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean b) {
        // The flag reaches finishLoadMore inverted.
        recyclerView.finishLoadMore(!b);
    }

    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCalendar() {
        // The container becomes GONE when this animation ends.
        hideAnimator.start();
    }

}
