/*
 * Process-wide singleton that caches share info responses per rpk package name and fetches them
 * over HTTP on a miss. requestRpkInfo returns a cached, unexpired entry first and returns null in
 * loader mode. Otherwise it starts a ShareInfoHttpRequest whose success callback stores the
 * response. Every callback releases a latch, so a caller asking to wait blocks until the request
 * finishes. isCached treats expired entries as misses, but they stay in the map until evicted or
 * removed.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class RpkInfoManager {
    private static final String TAG = "RpkInfoManager";

    private static final RpkInfoManager INSTANCE = new RpkInfoManager();

    private int MAX_CACHE_SIZE = 3;

    private LinkedHashMap<String, ShareInfoResponse> cache =
            new LinkedHashMap<String, ShareInfoResponse>() {
                private static final long SERIAL_VERSION_UID = 1L;

                @Override
                protected boolean removeEldestEntry(Map.Entry<String, ShareInfoResponse> eldest) {
                    // Checked after each put. With the limit of 3, putting a fourth package drops
                    // the one inserted earliest; the map keeps insertion order, so reads do not
                    // refresh an entry's place.
                    return size() > MAX_CACHE_SIZE;
                }
            };

    private RpkInfoManager() {}

    public static RpkInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * get valid rpk info.
     * @param packageName package name
     * @return RpkInfo
     */
    public ShareInfoResponse getValidRpkInfo(String packageName) {
        if (isCached(packageName)) {
            return getCachedRpkInfo(packageName);
        }
        return null;
    }

    public ShareInfoResponse getCachedRpkInfo(String packageName) {
        return cache != null ? cache.get(packageName) : null;
    }

    public void removeCache(String packageName) {
        if (cache != null) {
            cache.remove(packageName);
        }
    }

    /**
     * request rpk info.
     * @param packageName rpk package name
     * @param context Application context
     * @param isNeedWait whether to block
     * @return rpk info
     */
    public ShareInfoResponse requestRpkInfo(String packageName, Context context,
                                            boolean isNeedWait) {
        FastLogUtils.i(TAG, "requestRpkInfo start ");
        if (isCached(packageName)) {
            return getCachedRpkInfo(packageName);
        }

        if (WXEnvironment.isApkLoader()) {
            FastLogUtils.i(TAG, "Loader mode, do not get url from server!");
            return null;
        }

        final String rpkName = packageName;
        final CountDownLatch latch = new CountDownLatch(1);

        ShareInfoHttpRequest request = new ShareInfoHttpRequest(context);
        request.requestInfo(packageName, new BaseHttpRequest.RequestCallback<ShareInfoResponse>() {
            @Override
            public void onSuccess(ShareInfoResponse rsp) {
                putCache(rpkName, rsp);
                latch.countDown();
                FastLogUtils.iF(TAG, "request success ");
            }

            @Override
            public void onError(int code, String message) {
                FastLogUtils.eF(TAG, "request fail " + code);
                latch.countDown();
            }

            @Override
            public void onException(int code, @Nullable Throwable throwable) {
                FastLogUtils.eF(TAG, "http error " + code);
                latch.countDown();
            }
        });

        try {
            if (isNeedWait) {
                latch.await();
            }
            // Without waiting, the result is whatever the map holds at this moment, which can be
            // null or an expired entry if the callback has not run yet. After waiting, it is the
            // new response on success; on failure it is whatever was there before, possibly an
            // expired entry or null.
            return getCachedRpkInfo(packageName);
        } catch (InterruptedException e) {
            FastLogUtils.e(TAG, "CountDownLatch error ");
            return null;
        }
    }

    private void putCache(String packageName, ShareInfoResponse info) {
        if (cache != null) {
            cache.put(packageName, info);
        }
    }

    private boolean isCached(String packageName) {
        return cache != null && cache.get(packageName) != null && !cache.get(packageName).isExpired();
    }

}
