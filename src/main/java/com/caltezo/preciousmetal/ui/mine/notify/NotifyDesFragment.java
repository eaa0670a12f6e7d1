/*
 * Lists the notifications of one type, taken from the "type" argument (default 1), and fetches
 * them twelve at a time with the msg_id of the last loaded item as cursor. refresh resets the
 * cursor to "0" and uses mode 1, which replaces the list; the load-more listener uses mode 3 with
 * the stored cursor, which appends. Each response updates the shared notifies list, the cursor,
 * the adapter and the empty view together.
 */
package com.caltezo.preciousmetal.ui.mine.notify;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.NotifyDesBean;
import com.caltezo.preciousmetal.net.api.ApiSubscriber;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.url.WebUrls;
import com.caltezo.preciousmetal.ui.WebActivity;
import com.caltezo.preciousmetal.ui.adapter.NotifyDesAdapter;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.util.AppRouter;
import com.caltezo.preciousmetal.util.AppTimeUtils;
import com.caltezo.preciousmetal.widget.NoDataView;
import com.caltezo.preciousmetal.widget.ServiceAppBarView;
import com.caltezo.preciousmetal.widget.recycler.LoadMoreFooter;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public final class NotifyDesFragment extends BaseFragment {
    /**
     * 无数据布局
     */
    private NoDataView noDataView;
    /**
     * 系统消息列表
     */
    private MaoRecyclerView recyclerView;
    /**
     * 错误界面
     */
    private View errorView;
    /**
     * 适配器
     */
    private NotifyDesAdapter adapter;
    /**
     * 消息列表数据
     */
    private List<NotifyDesBean.Notify> notifies;

    /**
     * 最后一条消息
     */
    String lastMsgId;
    /**
     * 消息类型
     */
    private int type;

    @Override
    public final String getPageName() {
        return NotifyDesFragment.class.getSimpleName();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_notify, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be set before the view is created; NotifyMenuFragment puts the tapped
        // menu's type there.
        type = getArguments().getInt("type", 1);

        ServiceAppBarView notifyTitle = (ServiceAppBarView) view.findViewById(R.id.notify_title);
        // Types 1 to 4 each get their own title; any other value leaves the title bar as it is.
        switch (type) {
            case 1:
                notifyTitle.setTitle("交易提醒");
                break;
            case 2:
                notifyTitle.setTitle("风险提醒");
                break;
            case 3:
                notifyTitle.setTitle("行情提醒");
                break;
            case 4:
                notifyTitle.setTitle("活动提醒");
                break;
        }

        noDataView = (NoDataView) view.findViewById(R.id.ndv_no_data);
        recyclerView = (MaoRecyclerView) view.findViewById(R.id.mrv_notify);
        errorView = view.findViewById(R.id.v_err);

        //初始化对象并设置默认值
        notifies = new ArrayList<>();
        adapter = new NotifyDesAdapter(getActivity(), notifies);
        recyclerView.setLoadMoreView(new LoadMoreFooter(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setRecyclerListener(new NotifyDesLoadListener(this));
        errorView.setOnClickListener(NotifyDesRetryListener.create(this));
        // An item of type 1, 2 or 3 calls the router's delayed navigation with 10033. Type 4 opens
        // the event web page built from the item's custom field. Other types do nothing.
        adapter.onItemClickListener = position -> {
            switch (notifies.get(position).type) {
                case 1:
                case 2:
                case 3:
                    AppRouter.getInstance();
                    AppRouter.navigateAfterDelay(10033);
                    break;
                case 4:
                    WebActivity.launch((Context) getActivity(), WebUrls.getEventUrl(notifies.get(position).custom));
                    break;
                default:
                    break;
            }
        };
        //第一次加载数据
        refresh();
    }

    /**
     * Restarts from the first page: the cursor goes back to "0", and mode 1 makes the response
     * replace the list. Used on first display and by the error view's retry.
     */
    final void refresh() {
        lastMsgId = "0";
        requestNotifies(lastMsgId, 1);
    }

    //加载消息
    void requestNotifies(String lastId, final int mode) {
        // Sends lastId, the app's init time, a page size of 12 and this fragment's type. On
        // success mode 1 clears the list and any other mode appends. The error view is hidden
        // first so a retry starts clean.
        errorView.setVisibility(View.GONE);
        showLoading();
        Observable observable = ServiceProxyFactory.createService(ApiService.class).loadNotifyDes(new NotifyDesBean.NotifyDesReq(
                lastId, AppTimeUtils.getAppInitTime(), 12, type));
        addSubscription(observable.subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                NotifyDesBean.NotifyDesResp respData = (NotifyDesBean.NotifyDesResp) o;
                hideLoading();
                switch (mode) {
                    case 1:
                        notifies.clear();
                        break;
                }
                notifies.addAll(respData);
                // An empty page leaves the cursor unchanged, so the next load-more asks again from
                // the same msg_id.
                if (respData.size() > 0) {
                    lastMsgId = respData.get(respData.size() - 1).msg_id;
                }
                // A page shorter than 12 is passed as true: 5 items gives true, a full 12 gives
                // false.
                recyclerView.finishLoadMore(respData.size() < 12);
                adapter.notifyDataSetChanged();
                if (notifies.size() <= 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onApiError(ApiException ex) {
                hideLoading();
                recyclerView.finishLoadMore(false);
                // The error view appears only for error type 3 with nothing loaded, so a failed
                // load-more keeps the loaded items on screen.
                if (ex.type == 3 && notifies.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        }));
    }
}
