/*
 * Prefetches the first 500 KB of each requested video into one on-disk ExoPlayer SimpleCache
 * capped at 40 MB with least-recently-used eviction. A lazily created singleton builds the data
 * source factory and the cache from the SDK context. cacheVideo queues each URL on a shared
 * two-thread pool, and the worker downloads that range through CacheUtil, logging any failure.
 * getCache returns the same cache instance.
 */
package video.card;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.fastapp.utils.AppFileUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoCacheManager {
    private static VideoCacheManager instance;
    /**
     * Static and fixed at two threads, so at most two prefetches download at once and the rest
     * wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * 40 * 1024 * 1024 = 41,943,040 bytes, the total the evictor lets the cache hold before
     * dropping least recently used content.
     */
    public static final int CACHE_SIZE = 40 * 1024 * 1024;
    /**
     * 500 * 1024 = 512,000 bytes, the length requested from offset 0 for each video.
     */
    private static final int CHUNK_SIZE = 500 * 1024;
    private static final String TAG = "PlayerWrapper";
    private SimpleCache cache = null;
    private DataSource.Factory dataSourceFactory = null;

    private VideoCacheManager() {
        init();
    }

    private void init() {
        Context context = SdkContext.getInstance().getContext();
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "examplevendor"));
        // The constructor always runs init, and later calls rerun it only when a field is null, so
        // one SimpleCache normally owns this folder.
        cache = new SimpleCache(AppFileUtils.getCacheDir(context, "exoplay", true), new LeastRecentlyUsedCacheEvictor(CACHE_SIZE));
    }

    /**
     * Synchronized so that concurrent first calls still construct a single instance and a single
     * cache.
     */
    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    public SimpleCache getCache() {
        if (cache == null) {
            init();
        }
        return cache;
    }

    public void cacheVideo(final String url) {
        // Null or empty URLs are ignored before any thread work is queued.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (dataSourceFactory == null || null == cache) {
            init();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null key makes CacheUtil key the cached data by the URI string, so the same
                // URL maps to the same entry.
                DataSpec  dataSpec = new DataSpec(Uri.parse(url), 0, CHUNK_SIZE, null);
                CacheUtil.CachingCounters callback = new CacheUtil.CachingCounters();

                try {
                    // Any exception from the download is caught and logged, so a bad URL or
                    // network error ends only this task.
                    CacheUtil.cache(dataSpec, cache, dataSourceFactory.createDataSource(), callback, null);
                } catch (Exception e) {
                    HiAppLogger.warn2(TAG,"cache error: " + e.toString());
                }
            }
        });
    }

}
