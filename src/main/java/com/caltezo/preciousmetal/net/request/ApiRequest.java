/*
 * Collects API calls into one RequestConverter and sends them as a single JSON POST. setParam
 * creates the converter on first use and adds each call to it; execute returns an Observable that,
 * on each subscription, encodes the converter, posts it to ApiConfig's URL with User-Agent and
 * devid headers, and decodes the reply back into the same converter before emitting it. The work
 * runs on the io scheduler and results arrive on the Android main thread.
 */
package com.caltezo.preciousmetal.net.request;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.api.RequestCodec;
import com.caltezo.preciousmetal.net.api.RequestConverter;
import com.caltezo.preciousmetal.net.config.ApiConfig;
import com.caltezo.preciousmetal.net.http.NetModule;
import com.caltezo.preciousmetal.optional.DeviceIdentity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * rx执行器，用于处理rx请求的默认线程设置/异常处理
 */
public final class ApiRequest {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private RequestConverter request;

    public static ApiRequest create() {
        return new ApiRequest();
    }

    /**
     * The parameter is the api package's ApiRequest, not this class. Returns this so calls chain,
     * and calling it more than once batches several params into one request body.
     */
    public final ApiRequest setParam(com.caltezo.preciousmetal.net.api.ApiRequest param) {
        if (request == null) {
            request = new RequestConverter();
        }
        request.add(param);
        return this;
    }

    public final Observable<RequestConverter> execute() {
        return Observable.create(new Observable.OnSubscribe<RequestConverter>() {
            @Override
            public final void call(Subscriber<? super RequestConverter> subscriber) {
                new RequestCodec();
                try {
                    RequestConverter converter = request;
                    String s = RequestCodec.encode(converter);
                    OkHttpClient client = NetModule.ClientHolder.getInstance().client;
                    RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, s);
                    s = client.newCall((new Request.Builder()).url(ApiConfig.getApiUrl()).addHeader("User-Agent", ApiConfig.getUserAgent()).addHeader("devid", DeviceIdentity.getInstance().getDeviceIdString()).method("POST",body).build()).execute().body().string();
                    // Decoding writes results into the same converter object, which is why the
                    // converter itself is emitted rather than a new value.
                    RequestCodec.decode(converter, s);
                    subscriber.onNext(converter);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(new ApiException(3));
                } catch (ApiException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
