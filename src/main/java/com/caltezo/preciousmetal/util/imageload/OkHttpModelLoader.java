/*
 * Connects OkHttp to Glide for GlideUrl models. Glide keeps the Factory, whose build creates a
 * loader bound to the factory's client and mode. Each getResourceFetcher call then returns a new
 * fetcher for a single request. The public no-argument Factory constructor uses one lazily created
 * process-wide client with a 15-second connect timeout.
 */
package com.caltezo.preciousmetal.util.imageload;

import android.content.Context;

import okhttp3.OkHttpClient;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Loads an {@link java.io.InputStream} from a {@link GlideUrl}.
 */
public final class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;
    private int mode;

    public OkHttpModelLoader(OkHttpClient client, int mode) {
        this.client = client;
        this.mode = mode;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Mode 0 selects OkHttpStreamFetcher and any other value selects JsonStreamFetcher. Width
        // and height are not used because both fetchers download the whole body.
        return mode == 0 ? new OkHttpStreamFetcher(client, model) : new JsonStreamFetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile lets the double-checked locking in getInternalClient publish a fully built
         * client to other threads.
         */
        private static volatile OkHttpClient internalClient;
        private OkHttpClient client;
        private int mode;

        /**
         * The unlocked read skips the lock once the client exists. The second check inside the
         * lock stops two threads that both saw null from each building a client.
         */
        private static OkHttpClient getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient().newBuilder()
                                .connectTimeout(15, TimeUnit.SECONDS)
                                .build();
                    }
                }
            }
            return internalClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getInternalClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of OkHttpClient.
         */
        private Factory(OkHttpClient client) {
            this.client = client;
            // This is the only place mode is set, so loaders from this factory always get mode 0
            // and use OkHttpStreamFetcher.
            this.mode = 0;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpModelLoader(client, mode);
        }

        @Override
        public void teardown() {
        }
    }
}
