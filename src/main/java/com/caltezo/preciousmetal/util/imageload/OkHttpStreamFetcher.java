/*
 * Downloads a GlideUrl for Glide over OkHttp. loadData builds a request from the model's URL and
 * headers, replaces the User-Agent with the app's own, executes the call synchronously on the
 * calling thread and returns the body as a ContentLengthInputStream. The opened stream and body
 * are held in fields so cleanup can close them after Glide has read the data. getId keys results
 * by the model's cache key, and cancel leaves running calls alone.
 */
package com.caltezo.preciousmetal.util.imageload;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.Priority;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.caltezo.preciousmetal.net.config.ApiConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Fetcher that retrieves an {@link InputStream} for a Url using the okhttp
 * library.
 */
public final class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final OkHttpClient client;
    private final GlideUrl model;
    private InputStream stream;
    private ResponseBody responseBody;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl model) {
        this.client = client;
        this.model = model;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder requestBuilder =
                new Request.Builder()
                        .url(model.toStringUrl());

        for (Map.Entry<String, String> headerEntry : model.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        // Removing first leaves exactly one User-Agent, so ApiConfig's value replaces any
        // User-Agent supplied in the model's headers.
        requestBuilder.removeHeader("User-Agent");
        requestBuilder.addHeader("User-Agent", ApiConfig.getUserAgent());

        Request request = requestBuilder.build();
        Response response = client.newCall(request).execute();
        // Kept before the success check so that cleanup can close the body even when the
        // IOException for a non-success code escapes loadData.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        return model.getCacheKey();
    }

    @Override
    public void cancel() {
        // Running requests are not cancelled.
    }

}
