package com.caltezo.preciousmetal.net.request;

import b.t;
import b.v;
import b.y;
import b.z;

import com.caltezo.preciousmetal.net.api.ApiException;
import com.caltezo.preciousmetal.net.api.RequestCodec;
import com.caltezo.preciousmetal.net.api.RequestConverter;
import com.caltezo.preciousmetal.net.http.ApiConfig;
import com.caltezo.preciousmetal.net.http.NetModule;
import com.caltezo.preciousmetal.optional.DeviceIdentity;

import java.io.IOException;

import rx.Observable;
import rx.e_2;
import rx.g.d_2;

/**
 * rx执行器，用于处理rx请求的默认线程设置/异常处理
 */
public final class ApiRequest {
    /**
     * Every request body is sent as UTF-8 JSON.
     */
    private static final t JSON_MEDIA_TYPE = t.a("application/json; charset=utf-8");
    private RequestConverter request;

    public static ApiRequest create() {
        return new ApiRequest();
    }

    /**
     * Params build up in one converter, so several calls can go out in a single POST. The
     * converter is created on first use, so call this at least once before execute.
     */
    public final ApiRequest setParam(com.caltezo.preciousmetal.net.api.ApiRequest param) {
        if (request == null) {
            request = new RequestConverter();
        }
        request.add(param);
        return this;
    }

    public final Observable<RequestConverter> execute() {
        return Observable.a(new Observable.a_3() {
            @Override
            public final void a(Object obj) {
                e_2 subscriber = (e_2)obj;
                new RequestCodec();
                try {
                    // The same converter is encoded into the body and later filled by decode, so
                    // results are read back from it by path.
                    RequestConverter converter = request;
                    String s = RequestCodec.encode(converter);
                    v client = NetModule.ClientHolder.getInstance().client;
                    z body = z.a(JSON_MEDIA_TYPE, s);
                    // Every request carries the User-Agent and devid headers and goes to
                    // ApiConfig.getApiUrl().
                    s = client.a((new y.a_2()).a(ApiConfig.getApiUrl()).b("User-Agent", ApiConfig.getUserAgent()).b("devid", DeviceIdentity.getInstance().getDeviceId()).a("POST",body).a()).b().g.f();
                    RequestCodec.decode(converter, s);
                    subscriber.a(converter);
                    subscriber.a();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.a(new ApiException(3));
                } catch (ApiException e) {
                    subscriber.a(e);
                }
            }
        }).b(d_2.c()).a(rx.android.b.a_2.a());
    }
}
