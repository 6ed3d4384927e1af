/*
 * Glide module that tunes caching for the app. It scales Glide's computed memory cache and bitmap
 * pool sizes by 1.5 and caps each one by Android version. It sizes the source thread pool by CPU
 * count and picks a lower-quality decode format on devices with less memory. It also uses the
 * custom 50 MB disk cache and sets the resource id ViewTarget uses for its tag. registerComponents
 * makes CustomUrlLoader load every GlideUrl as an InputStream.
 */
package com.huawei.appmarket.support.imagecache.glide;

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
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.foundation.utils.device.DeviceInfoUtils;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.support.imagecache.glide.loader.CustomUrlLoader;

import java.io.InputStream;
import java.util.Locale;

public class GlideConfiguration implements GlideModule {

    private static final String SOURCE_EXECUTOR_NAME = "hw_source";

    private static final String TAG = "GlideConfiguration";

    // 硬盘缓存大小(50M)
    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;

    // 额定内存的1.5倍内存占用
    private static final float MEMORY_MULTIPLIER = 1.5f;

    // 内存缓存与Bitmap池大小上限(32MB)
    private static final int LEGACY_POOL_LIMIT = 32 * 1024 * 1024;
    private static final int MAX_THREADS = 8;
    private static final int MIN_THREAD_COUNT = 2;

    @Override
    public void applyOptions(@NonNull Context context, GlideBuilder builder) {
        MemorySizeCalculator calc = new MemorySizeCalculator.Builder(context).build();
        long realMemoryCacheSize = calcMemoryCacheSize(calc);
        long realBitmapPoolSize = calcBitmapPoolSize(calc);
        String msg = String.format(Locale.ENGLISH,
                "applyOptions: calc.getMemoryCacheSize:%s " +
                        "calc.getBitmapPoolSize:%s " +
                        "realMemoryCacheSize:%s " +
                        "realBitmapPoolSize:%s", calc.getMemoryCacheSize(),
                calc.getBitmapPoolSize(), realMemoryCacheSize, realBitmapPoolSize);
        HiAppLogger.error(TAG, msg);
        builder.setMemoryCache(new LruResourceCache(realMemoryCacheSize));
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(getThreadCount(), SOURCE_EXECUTOR_NAME, GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
        builder.setBitmapPool(new LruBitmapPool(realBitmapPoolSize));
        builder.setDefaultRequestOptions(RequestOptions.formatOf(getDecodeFormat()));
        // The factory hands back a shared wrapper, so this size only takes effect if no earlier
        // build created that wrapper.
        builder.setDiskCache(new CustomDiskLruCacheFactory(context, DISK_CACHE_SIZE));
        // ViewTarget stores its request on views under this id, which leaves the view's plain tag
        // free for other code.
        ViewTarget.setTagId(R.id.glide_tag_id);
    }

    public static DecodeFormat getDecodeFormat() {
        DecodeFormat config = DecodeFormat.PREFER_ARGB_8888;
        long totalMemorySize = DeviceInfoUtils.getTotalMemSize(SdkContext.getInstance().getContext());
        // The total from DeviceInfoUtils is divided by 1024^3 and rounded up: 3.2 becomes 4 and
        // keeps ARGB_8888, while 2.9 becomes 3 and selects RGB_565 below.
        int sizeInt = (int) Math.ceil(totalMemorySize / (1024.0 * 1024.0 * 1024.0));
        HiAppLogger.error(TAG, "totalMemorySizeKb= " + totalMemorySize + " totalMemorySize=" + sizeInt);
        if (sizeInt < 4) {
            config = DecodeFormat.PREFER_RGB_565;
        }
        HiAppLogger.error(TAG, "config= " + config);
        return config;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace drops the default loaders for the GlideUrl-to-InputStream pair, so network image
        // fetches go through CustomUrlLoader.
        registry.replace(GlideUrl.class, InputStream.class, new CustomUrlLoader.Factory());
    }

    private long calcMemoryCacheSize(MemorySizeCalculator calc) {
        // Example: a computed 20 MB cache becomes 30 MB and is then capped at 16 MB below Android
        // O, or kept at 30 MB from O on, where the cap is 32 MB.
        long memoryCacheSize = (long) (calc.getMemoryCacheSize() * MEMORY_MULTIPLIER);
        return Math.min(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? LEGACY_POOL_LIMIT / 2 : LEGACY_POOL_LIMIT, memoryCacheSize);
    }

    private long calcBitmapPoolSize(MemorySizeCalculator calc) {
        // The caps are the reverse of the memory cache: 32 MB below O and 16 MB from O. For
        // example, a computed 24 MB pool becomes 36 MB and ends at 32 MB or 16 MB.
        long bitmapPoolSize = (long) (calc.getBitmapPoolSize() * MEMORY_MULTIPLIER);
        return Math.min(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? LEGACY_POOL_LIMIT : LEGACY_POOL_LIMIT / 2, bitmapPoolSize);
    }

    private int getThreadCount() {
        // Uses the processor count up to 8, so 4 cores give 4 source threads and 12 cores give 8.
        return Math.min(MAX_THREADS, Runtime.getRuntime().availableProcessors());
    }
}
