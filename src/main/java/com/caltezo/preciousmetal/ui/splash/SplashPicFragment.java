package com.caltezo.preciousmetal.ui.splash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.request.LoadingSubscriber;
import com.caltezo.preciousmetal.net.request.ServiceProxyFactory;
import com.caltezo.preciousmetal.net.bean.SplashPicBean;
import com.caltezo.preciousmetal.net.impl.ApiService;
import com.caltezo.preciousmetal.optional.RxCache;
import com.caltezo.preciousmetal.ui.base.BaseFragment;
import com.caltezo.preciousmetal.util.SPUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 启动页
 */
public final class SplashPicFragment extends BaseFragment {
    /**
     * This is set only when a newly downloaded start picture finishes loading with toCache true.
     */
    com.bumptech.glide.load.resource.a.b_2 cachedDrawable;

    ImageView splashImage;


    public static SplashPicFragment newInstance() {
        return new SplashPicFragment();
    }

    @Override
    public String getPageName() {
        return "SplashFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        splashImage = (ImageView) view.findViewById(R.id.iv_splash);


        //获取启动图
        Observable<SplashPicBean.SplashPicResp> ob = ServiceProxyFactory.createService(ApiService.class)
                .loadStartGraph(new SplashPicBean.SplashPicReq())
                .a(RxCache.cacheOn(this))
                .a(PrintErrorAction.getInstance());

        Observable.a(new LoadingSubscriber<SplashPicBean.SplashPicResp>() {

            @Override
            public void onNext(SplashPicBean.SplashPicResp resp) {
                // A null response, a missing start_picture, or an empty URL is ignored.
                if (resp != null && resp.start_picture != null && !TextUtils.isEmpty(resp.start_picture.imageUrl)) {
                    //防止每次网络请求过来都重新加载图片
                    if (!resp.start_picture.imageUrl.equals(SPUtils.getString("start_pic", ""))) {
                        // A new picture is only kept in memory and its URL saved. It is shown
                        // below only if the download finished before that branch runs. Otherwise
                        // the previously saved picture is used.
                        loadPicture(resp.start_picture.imageUrl, true);
                    }
                }
            }

            @Override
            public boolean onError(ApiException e) {
                return false;
            }
        }, ob);

        //启动页停留2s后进入下一个页面
        Observable.a(2, TimeUnit.SECONDS)
                .a(rx.android.b.a_2.a())
                .a(NoopOnNextAction.getInstance())
                .a(RxCache.cacheOn(this))
                .c(new NavigateAction(this));

        //start_picture加载与显示
        Observable.a(1, TimeUnit.SECONDS)
                .a(rx.android.b.a_2.a())
                .a(NoopOnDelayAction.getInstance())
                .a(RxCache.cacheOn(this))
                .c(o -> {
                    if (cachedDrawable != null) {
                        //显示缓存的图片
                        splashImage.setBackground(cachedDrawable);
                    } else {
                        //加载上次保存的启动图
                        loadPicture(SPUtils.getString("start_pic", ""), false);
                    }
                });
    }

    /**
     * An empty URL returns without loading, so a launch with nothing saved shows no picture. With
     * toCache true the drawable is kept and its URL remembered. With false it is shown at once.
     * Exceptions are printed and swallowed.
     */
    private void loadPicture(final String url, final boolean toCache) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Glide.with(getActivity()).a(url).a(new com.bumptech.glide.g.b.g() {
                @Override
                public void a(Object o, com.bumptech.glide.g.a.c_2 c) {
                    com.bumptech.glide.load.resource.a.b_2 bd = (com.bumptech.glide.load.resource.a.b_2) o;
                    try {
                        if (toCache) {//缓存在内存, 做为下次启动起始页依据
                            cachedDrawable = bd;
                            // The URL is saved only after a successful load, so a failed download
                            // still mismatches next time and is fetched again.
                            SPUtils.put("start_pic", url);
                        } else {
                            splashImage.setBackground(bd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
