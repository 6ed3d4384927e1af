/*
 * Sets up Fresco's image pipeline and records whether that worked. initialize chooses between an
 * OkHttp client (30-second timeouts, eight requests per host) and the default fetcher. It adds a
 * byte-array pool sized by CPU count, a registry that stores memory trimmables in a shared list,
 * and a supplier that sizes the bitmap cache from the device's memory class. The volatile flag
 * becomes true only after Fresco.initialize returns, and clearMemoryCache does nothing but log
 * until then.
 */
package com.huawei.fastsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.SparseIntArray;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PoolParams;
import com.huawei.fastapp.FrescoDecoderSupport;
import com.huawei.fastapp.HttpClientConfigurer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Fresco initialization
 * 
 */
public class FastSDKFrescoUtils {

    private static final String TAG = "FastSDKFrescoUtils";
    
    private static final int FRESCO_NETWORK_TIMEOUT = 30000;

    /**
     * Holds every MemoryTrimmable that Fresco registers through DefaultMemoryTrimmableRegistry. It
     * is static and synchronized because registration calls can come from any thread.
     */
    private static List<MemoryTrimmable> mList = Collections.synchronizedList(new ArrayList<MemoryTrimmable>());

    /**
     * Volatile, so a success written by the initializing thread is seen by threads that later call
     * clearMemoryCache.
     */
    private static volatile boolean sIsInitialized = false;

    /**
     * clear memory cache for image.
     * 
     */
    public static void clearMemoryCache() {
        if (hasBeenInitialized()) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (imagePipeline != null) {
                imagePipeline.clearMemoryCaches();
            }
        } else {
            Log.w(TAG, "sdk not init, clear image memory cache failed.");
        }
    }

    /**
     * build memory pool configuration
     * 
     * @return PoolConfig
     */
    private static PoolConfig getPoolConfig() {
        return PoolConfig.newBuilder()
                .setFlexByteArrayPoolParams(QuickDefaultFlexByteArrayPoolParams.get())
                .build();
    }

    /**
     * check if Fresco has been initialized.
     * 
     * @return true if initialized, false otherwise.
     */
    public static boolean hasBeenInitialized() {
        return sIsInitialized;
    }

    /**
     * initialize Fresco.
     * 
     * @param context product context
     * @param isHttps whether to fetch images through an OkHttp client
     */
    public static void initialize(Context context, boolean isHttps) {
        // Zero leaves the bitmap cache size to the memory-class rules in
        // BitmapMemoryCacheParamsSupplier.
        initialize(context, isHttps, 0);
    }

    /**
     * initialize the fresco lib.
     * 
     * @param context product context
     * @param isHttps whether to fetch images through an OkHttp client
     * @param maxMemoryCacheSize user defined max memory cache size, zero means use default size.
     */
    public static void initialize(Context context, boolean isHttps, int maxMemoryCacheSize) {
        Log.i(TAG, "fast sdk init fresco");
        // This changes Fresco's shared default request config, so it takes effect for requests
        // that keep the defaults.
        ImagePipelineConfig.getDefaultImageRequestConfig().setProgressiveRenderingEnabled(true);
        FrescoDecoderSupport.setPrimaryDecoderEnabled(true);
        FrescoDecoderSupport.setSecondaryDecoderEnabled(true);
        DraweeConfig.Builder draweeConfigBuilder = DraweeConfig.newBuilder();
        FrescoDecoderSupport.configureDrawee(context, draweeConfigBuilder);
        try {
            ImagePipelineConfig.Builder builder;
            if (isHttps) {
                OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
                // Write, read and connect timeouts all use the same 30000 ms limit.
                okBuilder.writeTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS)
                        .connectTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS);
                // The shared configurer is called after the timeouts are set and before build, so
                // anything it sets goes into the built client.
                HttpClientConfigurer.configure(okBuilder, context);
                OkHttpClient okHttpClient = okBuilder.build();
                okHttpClient.dispatcher().setMaxRequestsPerHost(8);
                builder = OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClient);
            } else {
                builder = ImagePipelineConfig.newBuilder(context);
            }

            // The registry, decoder config, pool factory and cache supplier all go into one config
            // before Fresco.initialize. Downsampling is turned on here as well.
            ImagePipelineConfig config = builder.setMemoryTrimmableRegistry(new DefaultMemoryTrimmableRegistry())
                    .setImageDecoderConfig(FrescoDecoderSupport.getImageDecoderConfig())
                    .setPoolFactory(new PoolFactory(getPoolConfig()))
                    .setBitmapMemoryCacheParamsSupplier(
                            new BitmapMemoryCacheParamsSupplier(context, maxMemoryCacheSize))
                    .setDownsampleEnabled(true)
                    .build();
            Fresco.initialize(context, config, draweeConfigBuilder.build());
            // Set only after Fresco.initialize returns; any exception from building the client or
            // the config, or from initialize itself, leaves the flag false.
            sIsInitialized = true;
        } catch (Exception e) {
            sIsInitialized = false;
            Log.e("FastSDKFrescoUtils", "fast sdk init fresco Exception");
        }

    }

    /**
     * fresco byte array pool params
     * 
     */
    private static class QuickDefaultFlexByteArrayPoolParams {
        public static final int DEFAULT_MAX_BYTE_ARRAY_SIZE = 8 * ByteConstants.MB;
        public static final int DEFAULT_MAX_NUM_THREADS = Runtime.getRuntime().availableProcessors();

        private static final int DEFAULT_MIN_BYTE_ARRAY_SIZE = 128 * ByteConstants.KB;

        /**
         * Doubles the size from bucketStart while it is at most bucketEnd, so bucketStart must be
         * positive or the loop never ends. With 128 KB to 8 MB this gives seven buckets: 128 KB,
         * 256 KB, 512 KB, 1 MB, 2 MB, 4 MB and 8 MB. Each allows bucketLength arrays.
         */
        public static SparseIntArray generateBuckets(int bucketStart, int bucketEnd, int bucketLength) {
            SparseIntArray buckets = new SparseIntArray();
            int bucketed = bucketStart;
            while (bucketed <= bucketEnd) {
                buckets.put(bucketed, bucketLength);
                bucketed *= 2;
            }
            return buckets;
        }

        public static PoolParams get() {
            // With 8 processors the first cap is 8 MB and the second is 8 × 8 MB = 64 MB. Every
            // bucket holds up to 8 arrays, and arrays range from 128 KB to 8 MB.
            return new PoolParams(
                    DEFAULT_MAX_BYTE_ARRAY_SIZE,
                    DEFAULT_MAX_NUM_THREADS * DEFAULT_MAX_BYTE_ARRAY_SIZE,
                    generateBuckets(DEFAULT_MIN_BYTE_ARRAY_SIZE, DEFAULT_MAX_BYTE_ARRAY_SIZE, DEFAULT_MAX_NUM_THREADS),
                    DEFAULT_MIN_BYTE_ARRAY_SIZE,
                    DEFAULT_MAX_BYTE_ARRAY_SIZE,
                    DEFAULT_MAX_NUM_THREADS);
        }
    }

    /**
     * fresco memory management
     * 
     */
    static class DefaultMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
        @Override
        public void registerMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
            mList.add(memoryTrimmable);
        }

        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
            mList.remove(memoryTrimmable);
        }
    }

    /**
     * image cache set
     * 
     */
    static class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        private static final int MIN_CACHE_SIZE = 4 * ByteConstants.MB;
        private static final int MIDDLE_CACHE_SIZE = 6 * ByteConstants.MB;
        private static final int MAX_CACHE_SIZE = Integer.MAX_VALUE;

        private final ActivityManager activityManager;
        private final int maxCacheSize;

        BitmapMemoryCacheParamsSupplier(Context context) {
            this(context, 0);
        }

        BitmapMemoryCacheParamsSupplier(Context context, int maxCacheSize) {
            this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            this.maxCacheSize = maxCacheSize;
        }

        private int getMaxCacheSize() {
            // A positive size passed to initialize overrides the device-based value; zero or a
            // negative value falls through.
            if (maxCacheSize > 0) {
                return maxCacheSize;
            }
    
            // getMemoryClass is in megabytes. A class of 24 gives 4 MB, 48 gives 6 MB, and 256
            // gives 256 MB / 4 = 64 MB.
            int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            if (maxMemory < 32 * ByteConstants.MB) {
                return MIN_CACHE_SIZE;
            } else if (maxMemory < 64 * ByteConstants.MB) {
                return MIDDLE_CACHE_SIZE;
            } else {
                return maxMemory / 4;
            }
        }

        @Override
        public MemoryCacheParams get() {
            // Computed again on each call, with the result logged each time.
            int maxCache = getMaxCacheSize();
            Log.i(TAG, "fresco maxCache size " + maxCache);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The entry limit is 256 on Lollipop and later and 128 below it. The three later
                // limits are set to Integer.MAX_VALUE, so only the total size and the entry count
                // bound the cache.
                return new MemoryCacheParams(
                        maxCache,
                        256,
                        MAX_CACHE_SIZE,
                        MAX_CACHE_SIZE,
                        MAX_CACHE_SIZE);
            } else {
                return new MemoryCacheParams(
                        maxCache,
                        128,
                        MAX_CACHE_SIZE,
                        MAX_CACHE_SIZE,
                        MAX_CACHE_SIZE);
            }
    
        }
    }
}
