/*
 * Shows the splash image and, after two seconds, hands off to NavigateAction. On view creation it
 * requests the current splash picture URL. If that URL differs from the one stored under
 * "start_pic", the image is downloaded into cachedDrawable and the URL is saved. After one second
 * it shows cachedDrawable if that download has finished, otherwise the image from the last saved
 * URL. All three streams are lifted through RxCache bound to this fragment.
 */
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
import rx.android.schedulers.AndroidSchedulers;

/**
 * 启动页
 */
public final class SplashPicFragment extends BaseFragment {
    /**
     * Set only by a download with toCache true, and read by the one-second timer.
     */
    com.bumptech.glide.load.resource.drawable.GlideDrawable cachedDrawable;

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
                .lift(RxCache.cacheOn(this))
                .doOnError(PrintErrorAction.getInstance());

        ob.subscribe(new LoadingSubscriber<SplashPicBean.SplashPicResp>() {

            @Override
            public void onSuccess(SplashPicBean.SplashPicResp resp) {
                // A missing response, a missing picture object or an empty URL leaves the splash
                // unchanged.
                if (resp != null && resp.start_picture != null && !TextUtils.isEmpty(resp.start_picture.imageUrl)) {
                    //防止每次网络请求过来都重新加载图片
                    if (!resp.start_picture.imageUrl.equals(SPUtils.getString("start_pic", ""))) {
                        // Example: stored URL a and server returns b, so b is downloaded into
                        // memory and saved; if the server returns a again, nothing loads here and
                        // the one-second timer falls back to loading a.
                        loadPicture(resp.start_picture.imageUrl, true);
                    }
                }
            }

            @Override
            public boolean onApiError(ApiException e) {
                // API errors add no handling here, so the saved image stays in use.
                return false;
            }
        });

        //启动页停留2s后进入下一个页面
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(NoopOnNextAction.getInstance())
                .lift(RxCache.cacheOn(this))
                .subscribe(new NavigateAction(this));

        //start_picture加载与显示
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(NoopOnDelayAction.getInstance())
                .lift(RxCache.cacheOn(this))
                .subscribe(o -> {
                    // Whether the fresh download arrived within one second decides the image; if
                    // not, the previous URL is loaded and displayed once ready.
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
     * Downloads url with Glide. With toCache true it keeps the drawable and records url under
     * "start_pic" without showing it; otherwise it sets the drawable as the image view's
     * background. An empty url returns at once, which covers a first launch with nothing saved.
     */
    private void loadPicture(final String url, final boolean toCache) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Exceptions from starting the load, or from applying its result, are printed rather than
        // thrown.
        try {
            Glide.with(getActivity()).load(url).into(new com.bumptech.glide.request.target.SimpleTarget() {
                @Override
                public void onResourceReady(Object o, com.bumptech.glide.request.animation.GlideAnimation c) {
                    com.bumptech.glide.load.resource.drawable.GlideDrawable bd = (com.bumptech.glide.load.resource.drawable.GlideDrawable) o;
                    try {
                        if (toCache) {//缓存在内存, 做为下次启动起始页依据
                            cachedDrawable = bd;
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
        // Only defers to the base class.
        super.onDetach();
    }

}
