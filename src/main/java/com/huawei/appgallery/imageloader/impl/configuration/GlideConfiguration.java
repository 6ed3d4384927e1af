/*
 * Configures Glide when it starts: applyOptions sizes the memory cache and bitmap pool from
 * Glide's own MemorySizeCalculator estimate, picks a decode format from device memory, caps the
 * source thread pool and installs a 50 MiB disk cache. Both size helpers scale the estimate by 1.5
 * and then clamp it with caps that depend on the API level and swap between 16 MiB and 32 MiB.
 * registerComponents routes GlideUrl loads through OkHttpModelLoader, so network image fetches use
 * that loader instead of Glide's default.
 */
package com.huawei.appgallery.imageloader.impl.configuration;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.imageloader.R;
import com.huawei.appgallery.imageloader.impl.configuration.okhttp3.OkHttpModelLoader;
import com.huawei.fastapp.DeviceUtil;
import com.huawei.fastapp.AppContextHolder;

import java.io.InputStream;
import java.util.Locale;

public class GlideConfiguration implements GlideModule {

    private static final String TAG = "GlideConfiguration";

    private static final String SOURCE_EXECUTOR_NAME = "hw_source";

    private static final int DISKCACHESIZE = 50 * 1024 * 1024;

    private static final int MAX_MEMORY_CACHE_SIZE = 32 * 1024 * 1024;

    private static final float MEMORY_SIZE_MULTIPLIER = 1.5F;

    private static final int BITMAP_POOL_MEMORY_CACHE_SCALE = 2;

    private static final int MAX_THREAD_COUNT = 8;

    /**
     * 根据设备可用线程计算线程池数目
     *
     * @return 线程池数量
     */
    private int calcBestThreadCount() {
        // Uses one thread per processor up to eight, e.g. 4 cores give 4 threads and 12 cores give
        // 8.
        return Math.min(MAX_THREAD_COUNT,
            Runtime.getRuntime().availableProcessors());
    }

    public static DecodeFormat getBitmapConfig() {
        DecodeFormat config = DecodeFormat.PREFER_ARGB_8888;
        long totalMemorySizeKb = DeviceUtil.getTotalMemory(AppContextHolder.getAppContext());
        // The reported total is divided by 1024^3 and rounded up, e.g. 3,000,000,000 becomes 2.79
        // and then 3, which is below 4, so RGB_565 is chosen and bitmaps take two bytes per pixel
        // instead of four.
        int totalMemorySize = (int) Math.ceil(totalMemorySizeKb / (1024 * 1024 * 1024.0));
        ImageLoaderLog.LOG.i(TAG, "totalMemorySizeKb= " + totalMemorySizeKb + " totalMemorySize=" + totalMemorySize);
        if (totalMemorySize < 4) {
            config = DecodeFormat.PREFER_RGB_565;
        }
        ImageLoaderLog.LOG.i(TAG, "config= " + config);
        return config;
    }

    private long getBitmapPoolSize(MemorySizeCalculator calc) {
        long realBitmapPoolSize = (long) (calc.getBitmapPoolSize() * MEMORY_SIZE_MULTIPLIER);
        // Below API 26 the pool may reach 32 MiB, from 26 on only 16 MiB; e.g. an estimate of 20
        // MiB scaled to 30 MiB stays 30 MiB on API 24 but becomes 16 MiB on API 28.
        long maxPoolSize = Build.VERSION.SDK_INT < 26 ? MAX_MEMORY_CACHE_SIZE :
            (MAX_MEMORY_CACHE_SIZE / BITMAP_POOL_MEMORY_CACHE_SCALE);
        return Math.min(maxPoolSize, realBitmapPoolSize);
    }

    private long getMemoryCacheSize(MemorySizeCalculator calc) {
        long realMemeoryCacheSize = (long) (calc.getMemoryCacheSize() * MEMORY_SIZE_MULTIPLIER);
        // The caps are the reverse of the bitmap pool's, 16 MiB below API 26 and 32 MiB from 26
        // on, so the two sizes together never exceed 48 MiB.
        long maxPoolSize = Build.VERSION.SDK_INT < 26 ?
            (MAX_MEMORY_CACHE_SIZE / BITMAP_POOL_MEMORY_CACHE_SCALE) : MAX_MEMORY_CACHE_SIZE;
        return Math.min(maxPoolSize, realMemeoryCacheSize);
    }

    @Override
    public void applyOptions(@NonNull Context context, GlideBuilder builder) {
        MemorySizeCalculator calc = new MemorySizeCalculator.Builder(context).build();
        long realMemeoryCacheSize = getMemoryCacheSize(calc);
        long realBitmapPoolSize = getBitmapPoolSize(calc);
        ImageLoaderLog.LOG.i(TAG, String.format(Locale.ENGLISH,
            "applyOptions: calc.getMemoryCacheSize:%s calc.getBitmapPoolSize:%s "
                + "realMemoryCacheSize:%s realBitmapPoolSize:%s",
            calc.getMemoryCacheSize(), calc.getBitmapPoolSize(), realMemeoryCacheSize, realBitmapPoolSize));
        //设置缓存
        builder.setMemoryCache(new LruResourceCache(realMemeoryCacheSize));

        //指定线程池
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(calcBestThreadCount(),
                SOURCE_EXECUTOR_NAME, GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        builder.setBitmapPool(new LruBitmapPool(realBitmapPoolSize));
        builder.setDefaultRequestOptions(RequestOptions
                .formatOf(getBitmapConfig()));

        builder
                .setDiskCache(new CustomInternalCacheDiskCacheFactory(context, DISKCACHESIZE));

        // Glide stores its request on views under this id rather than in the plain view tag, which
        // leaves setTag free for the app.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
        @NonNull Registry registry) {
        // replace drops the loaders already registered for GlideUrl to InputStream, so this
        // factory becomes the only one for that pair.
        registry.replace(GlideUrl.class, InputStream.class,
            new OkHttpModelLoader.Factory());
    }

}
