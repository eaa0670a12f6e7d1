/*
 * Loads the notification menu entries, sorts them with NotifyMenuComparator and shows them;
 * tapping an entry opens NotifyDesFragment for that entry's type. onViewCreated wires the adapter,
 * the listeners and the first load. loadMenus serves that first load, the error view's retry (mode
 * 1, replace) and the load-more listener (mode 3, append). The menus list is the adapter's data,
 * so each response edits it and then notifies the adapter.
 */
package com.caltezo.preciousmetal.ui.mine.notify;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.bean.NotifyMenuBean;
import com.caltezo.preciousmetal.net.api.ApiSubscriber;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.ui.adapter.NotifyMenuAdapter;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.util.AppTimeUtils;
import com.caltezo.preciousmetal.widget.NoDataView;
import com.caltezo.preciousmetal.widget.recycler.MaoRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public final class NotifyMenuFragment extends BaseFragment {
    /*
    ********************************** variables **********************************
     */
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
     * 菜单适配器
     */
    private NotifyMenuAdapter adapter;
    /**
     * 菜单列表数据
     */
    private List<NotifyMenuBean.Notify> menus;

    /*
    ********************************** initial method **********************************
     */
    public static NotifyMenuFragment newInstance() {
        return new NotifyMenuFragment();
    }

    @Override
    public final String getPageName() {
        return NotifyMenuFragment.class.getSimpleName();
    }

    /*
    ********************************** life cycle method **********************************
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_notify, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        noDataView = (NoDataView) view.findViewById(R.id.ndv_no_data);
        recyclerView = (MaoRecyclerView) view.findViewById(R.id.mrv_notify);
        errorView = view.findViewById(R.id.v_err);

        //初始化对象并设置默认值
        menus = new ArrayList<>();
        adapter = new NotifyMenuAdapter(getActivity(), menus);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setRecyclerListener(new NotifyMenuLoadListener(this));
        errorView.setOnClickListener(MenuRetryClickListener.create(this));
        // The cast requires this fragment to be hosted by NotifyActivity. The detail fragment gets
        // the menu's type as its "type" argument and replaces this one in the activity's
        // container. It goes on the back stack under its class name, so back returns to the menu.
        adapter.onItemClickListener = position -> {
            //启动消息列表界面
            NotifyActivity act = (NotifyActivity) getActivity();
            //获取消息类型
            int type = menus.get(position).type;
            NotifyDesFragment fragment = new NotifyDesFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction run even after the activity's state was
            // saved, in which case it may not survive a restore.
            act.getSupportFragmentManager().beginTransaction()
                    .replace(act.getContainerId(), fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        };
        //第一次加载菜单数据
        loadMenus(1);
    }

    /**
     * The request carries only the app's init time and no cursor. Mode 1 clears the list before
     * adding the response; mode 3 adds it to what is already there.
     */
    final void loadMenus(final int mode) {
        errorView.setVisibility(View.GONE);
        showLoading();
        Observable observable = ServiceProxyFactory.createService(ApiService.class).loadNotifyMenu(new NotifyMenuBean.NotifyMenuReq(AppTimeUtils.getAppInitTime()));
        addSubscription(observable.subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                NotifyMenuBean.NotifyMenuResp respData = (NotifyMenuBean.NotifyMenuResp) o;
                hideLoading();
                switch (mode) {
                    case 1:
                        menus.clear();
                        break;
                }
                menus.addAll(respData);
                //排序----规则：风险提醒与行情提醒是贴在一起的、并且行情在前面
                Collections.sort(menus, new NotifyMenuComparator(NotifyMenuFragment.this));
                adapter.notifyDataSetChanged();
                if (menus.size() <= 0) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onApiError(ApiException ex) {
                hideLoading();
                // The error view is shown only for error type 3 with no menus loaded, and tapping
                // it reloads in mode 1.
                if (ex.type == 3 && menus.size() == 0) {
                    errorView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        }));
    }
}
