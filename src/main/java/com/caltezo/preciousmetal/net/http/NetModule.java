/*
 * Holds one OkHttp client with a 10 s connect and 20 s read and write timeout; ClientHolder
 * creates the instance when first loaded, and getInstance returns that same instance on every
 * call.
 */
package com.caltezo.preciousmetal.net.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the API requests and the socket.
 */
public final class NetModule {
    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static final class ClientHolder {
        private static final NetModule instance = new NetModule();

        public static NetModule getInstance() {
            return instance;
        }
    }
}
