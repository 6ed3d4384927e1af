/*
 * Lets Glide load GlideUrl models through OkHttp. The Factory builds loaders that share one
 * Call.Factory. Each buildLoadData call pairs the url, used as Glide's source key, with a new
 * OkHttpStreamFetcher that performs the request.
 */
package com.huawei.appgallery.imageloader.impl.configuration.okhttp3;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Loads Glide urls through OkHttp: one shared client for every image request.
 */
public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory client;

    public OkHttpModelLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Every GlideUrl is accepted, so this loader serves all urls of this model type that reach
        // it.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height,
            @NonNull Options options) {
        // The GlideUrl is the cache key; a new fetcher is made per load because each fetcher keeps
        // one request's stream and body.
        return new LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    /**
     * Builds loaders sharing one client, created on first use.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private static final int TIMEOUT_SECONDS = 15;

        /**
         * volatile so a thread that sees a non-null value also sees the fully built client, which
         * the double-checked locking below relies on.
         */
        private static volatile Call.Factory internalClient;

        private final Call.Factory client;

        /**
         * Uses the lazily built shared client, with 15 second connect and read timeouts.
         */
        public Factory() {
            this(getInternalClient());
        }

        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        private static Call.Factory getInternalClient() {
            // The check is repeated inside the lock, so two threads that both passed the first
            // check still build only one client.
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient.Builder()
                                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                                .build();
                    }
                }
            }
            return internalClient;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new OkHttpModelLoader(client);
        }

        /**
         * Nothing is released here; the shared client outlives the factory.
         */
        @Override
        public void teardown() {
        }
    }
}
