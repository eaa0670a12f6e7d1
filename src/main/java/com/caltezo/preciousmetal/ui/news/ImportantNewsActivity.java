/*
 * Shows a paged, pull-to-refresh list of important financial news, and tapping an item opens its
 * link in a web page with share data attached. onCreate wires the recycler view, its refresh
 * header and load-more footer, then requests the first page. Refresh asks again from offset 0, and
 * load-more asks from the current list size, so the offset equals the number of items already
 * held. Each response goes through loadNews, which replaces or appends to the shared news list and
 * hands that same list to the adapter. The error view appears when the device reports no network
 * or an API error of type 3, and hides on a successful response.
 */
package com.caltezo.preciousmetal.ui.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.bean.ImportantNewsBean;
import com.caltezo.preciousmetal.net.bean.PreShareBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.adapter.ImportantNewsListAdapter;
import com.caltezo.preciousmetal.ui.base.BaseActivity;
import com.caltezo.preciousmetal.util.NetworkUtils;
import com.caltezo.preciousmetal.widget.AppBarLayout;
import com.caltezo.preciousmetal.widget.ListDividerDecoration;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;
import com.caltezo.preciousmetal.widget.recycler.RefreshHeader;

import java.util.List;

import rx.Observable;

/**
 * 重要财经信息列表
 */
public class ImportantNewsActivity extends BaseActivity {
    private MaoRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ImportantNewsListAdapter adapter;
    /**
     * Loaded items, null until the first non-empty response; the adapter is given this same
     * reference, so appends reach it once notifyDataSetChanged runs.
     */
    private List<ImportantNewsBean.ImportantNewsResp> news;
    private View errorView;

    /**
     * Opens this screen from any Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ImportantNewsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_important_news);
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.app_bar_important_news);
        appbar.setAppBarTitle(R.string.importance_news);

        recyclerView = (MaoRecyclerView) findViewById(R.id.rv_important_news);
        errorView = findViewById(R.id.v_err);
        adapter = new ImportantNewsListAdapter(this);
        recyclerView.addItemDecoration(new ListDividerDecoration(this));
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setRefreshView(new RefreshHeader(this));
        recyclerView.setLoadMoreView(new LoadMoreFooter(this));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRecyclerListener(new MaoRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                loadNews(0);
            }

            @Override
            public void onLoadMore() {
                // Skips load-more before any page has arrived, since there is no offset to
                // continue from.
                if (news != null)
                    loadNews(news.size());
            }
        });
        // Reads from news by adapter position, relying on the adapter showing exactly this list;
        // the share request carries the item id and a fixed 1.
        adapter.clickListener = position -> WebActivity.launchWithShare(
                this,
                news.get(position).locationLink,
                new PreShareBean.ShareReq(news.get(position).id, 1)
        );
        loadNews(0);

        // 无网络时显示错误视图，点击重新加载
        if (NetworkUtils.getNetworkState() == 0) {
            errorView.setVisibility(View.VISIBLE);
            // Tapping the error view retries from the first page; the view is hidden again only
            // when a response succeeds.
            errorView.setOnClickListener(v -> loadNews(0));
        }
    }

    /**
     * 加载重要财经信息
     *
     * @param start 起始位置
     */
    private void loadNews(final int start) {
        // The start offset goes into the request, and the stream is lifted through RxCache bound
        // to this activity.
        Observable<List<ImportantNewsBean.ImportantNewsResp>> ob = ServiceProxyFactory.createService(ApiService.class)
                .loadImportantNewsInfo(new ImportantNewsBean.ImportantNewsReq(start))
                .lift(RxCache.cacheOn(ImportantNewsActivity.this));
        ob.subscribe(new LoadingSubscriber<List<ImportantNewsBean.ImportantNewsResp>>() {
            @Override
            public void onSuccess(List<ImportantNewsBean.ImportantNewsResp> newses) {
                errorView.setVisibility(View.GONE);
                recyclerView.completeRefresh();
                //没有数据的时候，提示无更多
                if (newses.size() == 0) {
                    // An empty page leaves the current list and adapter untouched.
                    recyclerView.finishLoadMore(true);
                } else {
                    recyclerView.finishLoadMore(false);
                    // Example: with 20 items held, load-more sends start=20 and the 20-item offset
                    // result is appended; a refresh sends start 0 and replaces the list, dropping
                    // earlier pages.
                    if (start == 0) {
                        news = newses;
                    } else if (news == null) {
                        news = newses;
                    } else {
                        news.addAll(newses);
                    }
                    ImportantNewsListAdapter listAdapter = adapter;
                    listAdapter.newsList = news;
                    listAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                // Stops both the refresh and load-more indicators so the user can try again.
                recyclerView.completeRefresh();
                recyclerView.finishLoadMore(false);
                // Only type 3 shows the error view; other API errors just stop the indicators.
                if (e.type == 3) {
                    errorView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }
}
