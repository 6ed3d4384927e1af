/*
 * Keeps share info in memory per rpk package name and fetches it from the server on a miss.
 * getRpkInfo answers synchronously from the cache when it can. Otherwise loadFromServer stores the
 * response and replays it through loadFromCache, so a successful fetch reaches the caller by the
 * same path as a hit. The cache holds at most MAX_CACHE_SIZE entries, drops the oldest inserted
 * first, and is emptied whenever the system reports low memory or asks for a trim.
 */
package com.huawei.fastapp;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * rpk信息缓存池
 *
 */
public class RpkInfoPool implements ComponentCallbacks2 {
    private static final String TAG = "RpkInfoPool";

    private static volatile RpkInfoPool INSTANCE;

    private static final int MAX_CACHE_SIZE = 100;

    /**
     * rpkinfo缓存，key为packageName， value为对应的rpkInfo
     */
    private LinkedHashMap<String, ShareInfoResponse> rpkInfoCache = new LinkedHashMap<String, ShareInfoResponse>() {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ShareInfoResponse> eldest) {
            // Runs after each put, and the map keeps insertion order. So the 101st distinct
            // package evicts the one inserted earliest, even if that one was read recently.
            return size() > MAX_CACHE_SIZE;
        }
    };

    private RpkInfoPool() {

    }

    public static synchronized RpkInfoPool getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RpkInfoPool();
        }
        return INSTANCE;
    }

    private boolean loadFromCache(@NonNull String packageName, @NonNull AsyncValueCallback<ShareInfoResponse> callback) {
        ShareInfoResponse rpkInfoCache = this.rpkInfoCache.get(packageName);
        if (rpkInfoCache != null) {
            // A hit calls back on the caller's thread before getRpkInfo returns.
            callback.onValue(rpkInfoCache);
            return true;
        }
        FastLogUtils.d(TAG, "unCatch cache");
        return false;
    }

    private void loadFromServer(@NonNull Context context, @NonNull final String packageName,
                                @NonNull final AsyncValueCallback<ShareInfoResponse> callback) {
        RpkInfoRequest.create(context)
            .requestRpkInfo(packageName, new BaseHttpRequest.NoOpCallback<ShareInfoResponse>() {
                @Override
                public void onSuccess(ShareInfoResponse res) {
                    super.onSuccess(res);
                    if (res != null) {
                        // Writes lock RpkInfoPool.class, the same monitor that getInstance uses.
                        synchronized (RpkInfoPool.class) {
                            rpkInfoCache.put(packageName, res);
                        }
                        loadFromCache(packageName, callback);
                    }
                }

                @Override
                public void onError(int code, String error) {
                    super.onError(code, error);
                    // Error code 1 is cached as a status-1 placeholder, so later lookups for this
                    // package skip the server. Other error codes and a null success response never
                    // invoke the callback.
                    if (1 == code) {
                        synchronized (RpkInfoPool.class) {
                            ShareInfoResponse shareInfoResponse = new ShareInfoResponse();
                            shareInfoResponse.setStatus(1);
                            rpkInfoCache.put(packageName, shareInfoResponse);
                        }
                        loadFromCache(packageName, callback);
                    }
                }

                @Override
                public void onException(int code, @Nullable Throwable throwable) {
                    super.onException(code, throwable);
                    // The status-2 result is delivered but not cached, so the next lookup asks the
                    // server again.
                    ShareInfoResponse shareInfoResponse = new ShareInfoResponse();
                    shareInfoResponse.setStatus(2);
                    callback.onValue(shareInfoResponse);
                }
            });
    }

    public void getRpkInfo(Context context, String pkgName, @NonNull AsyncValueCallback<ShareInfoResponse> callback) {
        // The callback is never invoked for an empty name, or for a cache miss with a null
        // context.
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        if (loadFromCache(pkgName, callback)) {
            return;
        }
        if (context == null) {
            return;
        }
        loadFromServer(context, pkgName, callback);
    }

    /**
     * 对外提供注入缓存的方法
     * 
     * @param cache 缓存数据
     */
    public void setCache(LinkedHashMap<String, ShareInfoResponse> cache) {
        // The injected map replaces the size-bounded default, so eviction then depends on the map
        // that is passed in.
        this.rpkInfoCache = cache;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        rpkInfoCache.clear();
    }

    @Override
    public void onTrimMemory(int level) {
        // Clears the cache for every trim level.
        rpkInfoCache.clear();
    }
}
