/*
 * Caches RpkInfo objects by package name in a process-wide singleton and fetches missing ones
 * through RpkInfoRequest. requestInfo checks the cache first. On a miss, fetchFromServer sends the
 * request, and its callback stores the result and then repeats the lookup through tryCache, so the
 * caller is answered from the cache. Entries stay until the size cap evicts the eldest or a system
 * memory callback clears the whole map.
 */
package com.huawei.fastapp.app.card.manager;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.request.RpkInfoRequest;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.request.BaseHttpRequest;
import com.huawei.fastapp.app.share.bean.RpkInfo;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RPK information pool
 *
 */
public class RpkInfoPool implements ComponentCallbacks2 {
    private static final String LOG_TAG = "RpkInfoPool";

    /**
     * Insertion-ordered map capped at MAX_ENTRIES: once a put brings it to 101 entries,
     * removeEldestEntry drops the earliest inserted key, and putting an existing key again keeps
     * its original position.
     */
    private LinkedHashMap<String, RpkInfo> cache = new LinkedHashMap<String, RpkInfo>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, RpkInfo> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    private RpkInfoPool() {
    }

    private void fetchFromServer(@NonNull Context context, @NonNull final String pkg,
            @NonNull final AsyncResultCallback<RpkInfo> callback) {
        RpkInfoRequest.buildHttpClient(context).requestRpkInfo(pkg, new BaseHttpRequest.EmptyCallback<RpkInfo>() {
            @Override
            public void onSuccess(RpkInfo info) {
                super.onSuccess(info);
                if (info != null) {
                    synchronized (RpkInfoPool.class) {
                        cache.put(pkg, info);
                    }
                    tryCache(pkg, callback);
                }
            }

            @Override
            public void notifyError(int responseCode, String msg) {
                super.notifyError(responseCode, msg);
                // Only response code 1 is cached, as an RpkInfo with error type 1, so later
                // requests for this package get that error from the cache without contacting the
                // server; other codes leave the callback uncalled.
                if (1 == responseCode) {
                    synchronized (RpkInfoPool.class) {
                        RpkInfo info = new RpkInfo();
                        info.setErrorType(1);
                        cache.put(pkg, info);
                    }
                    tryCache(pkg, callback);
                }
            }

            @Override
            public void notifyError(int responseCode, @Nullable Throwable error) {
                super.notifyError(responseCode, error);
                // Error type 2 goes straight to the callback and is not cached, so the next
                // requestInfo for the package asks the server again.
                RpkInfo info = new RpkInfo();
                info.setErrorType(2);
                callback.onResult(info);
            }
        });
    }

    @Override
    public void onLowMemory() {
        cache.clear();
    }

    @Override
    public void onTrimMemory(int level) {
        // Clears everything, whatever the trim level.
        cache.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    private static final int MAX_ENTRIES = 100;

    private static volatile RpkInfoPool instance;

    public static synchronized RpkInfoPool getInstance() {
        if (instance == null) {
            instance = new RpkInfoPool();
        }
        return instance;
    }

    /**
     * An empty package name, or a cache miss with a null context, returns without invoking the
     * callback; a cache hit calls it synchronously on the caller's thread.
     */
    public void requestInfo(Context context, String pkg, @NonNull AsyncResultCallback<RpkInfo> callback) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        if (tryCache(pkg, callback)) {
            return;
        }
        if (context == null) {
            return;
        }
        fetchFromServer(context, pkg, callback);
    }

    private boolean tryCache(@NonNull String pkg, @NonNull AsyncResultCallback<RpkInfo> callback) {
        RpkInfo cache = this.cache.get(pkg);
        if (cache != null) {
            callback.onResult(cache);
            return true;
        }
        FastAppLog.debug(LOG_TAG, "unCatch cache");
        return false;
    }


    /**
     * The size cap belongs only to the default anonymous subclass, so a map passed here keeps
     * whatever eviction rule it has.
     */
    public void setCache(LinkedHashMap<String, RpkInfo> cache) {
        this.cache = cache;
    }
}
