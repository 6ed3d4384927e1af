/*
 * Initializes Fresco's image pipeline with an OkHttp network fetcher, a bitmap cache sized from
 * the device memory class, and a registry that collects memory-trimmable caches. Other threads
 * call waitFrescoInit to block until the first initialize call has finished, and trimOnLowMemory
 * to trim each registered cache. The OkHttp client sits in a static field and is reused by later
 * initialize calls, while LIST_LOCK guards the list of trimmable caches.
 */
package com.huawei.fastsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.huawei.fastapp.FrescoConfig;
import com.huawei.fastapp.HttpClientConfigurer;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class FrescoUtils {

    /**
     * 30s
     */
    private static final int FRESCO_NETWORK_TIMEOUT = 30000;

    /**
     * 注册的所有BitmapMemoryCache的代理类列表
     */
    private static List<MemoryTrimmable> mList = new ArrayList<>();

    /**
     * Written only by initialize; volatile so the fast path in waitFrescoInit sees the latest
     * value without taking a lock.
     */
    private static volatile boolean sIsInitialized = false;

    /**
     * Empty array used only as a monitor for mList.
     */
    private static final byte[] LIST_LOCK = new byte[0];

    /**
     * Replaced on every buildOkhttpClient call, so calling it directly changes the client that
     * later initialize calls reuse.
     */
    private static volatile OkHttpClient sFrescoOkhttpClient = null;

    /**
     * 调用Fresco.initialize的线程完成后会释放这个latch
     * 并且唤醒所有在waitFrescoInit这个函数上等待的线程
     */
    private static final CountDownLatch FRESCO_IGNITED_LATCH = new CountDownLatch(1);

    /**
     * build OkhttpClient
     *
     * @param context
     * @return OkhttpClient
     */
    public static OkHttpClient buildOkhttpClient(Context context, Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.writeTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectTimeout(FRESCO_NETWORK_TIMEOUT, TimeUnit.MILLISECONDS);
        HttpClientConfigurer.configure(builder, context);
        if (interceptor != null) {
            builder.addNetworkInterceptor(interceptor);
        }
        OkHttpClient client = builder.build();
        // Allows up to 8 concurrent requests to one host, above OkHttp's default of 5.
        client.dispatcher().setMaxRequestsPerHost(8);
        sFrescoOkhttpClient = client;
        return client;
    }

    /**
     * 判断Fresco是否已经初始化完毕
     *
     * @return true或者false
     */
    public static boolean hasBeenInitialized() {
        return sIsInitialized;
    }

    /**
     * 初始化Fresco配置
     *
     * @param context 上下文
     */
    public static void initialize(Context context, Interceptor interceptor) {
        long beginTime = System.currentTimeMillis();
        // These settings are applied on every call, before the client is built or
        // Fresco.initialize runs.
        ImagePipelineConfig.getDefaultImageRequestConfig().setProgressiveRenderingEnabled(true);
        FrescoConfig.setAnimatedSupport(true);
        FrescoConfig.setWebpSupport(true);
        DraweeConfig.Builder draweeConfigBuilder = DraweeConfig.newBuilder();
        FrescoConfig.configureDraweeConfig(context, draweeConfigBuilder);
        try {
            // A client built earlier is reused, and in that case the interceptor passed in is
            // ignored.
            if (sFrescoOkhttpClient == null) {
                sFrescoOkhttpClient = buildOkhttpClient(context, interceptor);
            }
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                            .setNetworkFetcher(new OkHttpNetworkFetcher(sFrescoOkhttpClient))
                            // Register this to manage all MemoryTrimmer
                            .setMemoryTrimmableRegistry(new DefaultMemoryTrimmableRegistry())
                            .setImageDecoderConfig(FrescoConfig.createImageDecoderConfig())
                            // Provide a bitmap cache size
                            .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier(context))
                            .setDownsampleEnabled(true)
                            .build(),

                    draweeConfigBuilder.build());
            sIsInitialized = true;
        } catch (Exception e) {
            FastLogUtils.e("FrescoUtils", "Fresco.initialize Exception");
            sIsInitialized = false;
        }
        // Counted down whether Fresco.initialize succeeded or threw, so waiters wake either way
        // and read false on failure. The latch starts at 1, so later calls do not change it.
        FRESCO_IGNITED_LATCH.countDown();
        FastLogUtils.i("FrescoUtils", "initialize time:" + (System.currentTimeMillis() - beginTime));
    }

    /**
     * 释放资源, 系统处于低内存状态时被调用
     */
    public static void trimOnLowMemory() {
        // copy list content to avoid concurrent modify exception
        List<MemoryTrimmable> copyedList = new ArrayList<>();
        synchronized (LIST_LOCK) {
            copyedList.addAll(mList);
        }
        // The first cache that throws ends the loop, so the caches after it in the list are not
        // trimmed this time.
        try {
            for (MemoryTrimmable memoryTrimmable : copyedList) {
                memoryTrimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }
        } catch (Exception exception) {
            FastLogUtils.w("Fresco", "trim memeory exception.");

        }
    }

    /**
     * 等待Fresco.initialize完成
     *
     * @return 当前时刻Fresco是否已经被初始化
     */
    public static boolean waitFrescoInit() {
        if (sIsInitialized) {
            return true;
        }
        try {
            // Waits without a timeout until the first initialize call finishes; an interrupt is
            // logged and the current flag is returned.
            FRESCO_IGNITED_LATCH.await();
        } catch (InterruptedException e) {
            FastLogUtils.w("InterruptedException");
        }
        return sIsInitialized;
    }

    /**
     * 收集所有注册的BitmapMemoryCache的代理类
     */
    static class DefaultMemoryTrimmableRegistry implements MemoryTrimmableRegistry {

        /**
         * 注册给定的BitmapMemoryCache的代理类
         *
         * @param memoryTrimmable BitmapMemoryCache的代理类
         */
        @Override
        public void registerMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
            synchronized (LIST_LOCK) {
                // Duplicates are kept, so a cache registered twice is trimmed twice, and one
                // unregister removes only its first entry.
                mList.add(memoryTrimmable);
            }
        }

        /**
         * 取消注册给定的BitmapMemoryCache的代理类
         *
         * @param memoryTrimmable BitmapMemoryCache的代理类
         */
        @Override
        public void unregisterMemoryTrimmable(MemoryTrimmable memoryTrimmable) {
            synchronized (LIST_LOCK) {
                mList.remove(memoryTrimmable);
            }
        }
    }

    /**
     * get BitmapMemory Cache Params
     *
     */
    static class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
        private final ActivityManager mActivityManager;

        BitmapMemoryCacheParamsSupplier(Context context) {
            mActivityManager = CommonUtils.castTo(context.getSystemService(Context.ACTIVITY_SERVICE),
                    ActivityManager.class, true);
        }

        /**
         * Example: memory class 48 gives 48 MB, under 64 MB, so 6 MB; memory class 256 gives 256
         * MB, so 256 / 4 = 64 MB.
         */
        private int getMaxCacheSize() {
            final int maxMemory = Math.min(mActivityManager.getMemoryClass() * ByteConstants.MB, Integer.MAX_VALUE);
            if (maxMemory < 32 * ByteConstants.MB) {
                return 4 * ByteConstants.MB;
            } else if (maxMemory < 64 * ByteConstants.MB) {
                return 6 * ByteConstants.MB;
            } else {
                return maxMemory / 4;
            }
        }

        @Override
        public MemoryCacheParams get() {
            // From Lollipop on the cache allows 256 entries, before it 128; in both cases the
            // remaining three limits are left at Integer.MAX_VALUE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return new MemoryCacheParams(getMaxCacheSize(),
                        256, // Max entries in the cache
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE,
                        Integer.MAX_VALUE);
            }
            return new MemoryCacheParams(getMaxCacheSize(),
                    128, // Max entries in the cache
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE,
                    Integer.MAX_VALUE);
        }
    }


}
