/*
 * Registered through @ApiDefine as the IImageLoader implementation, this class keeps no state of
 * its own. Loads go to ImageUtils, cache-file lookups go to CustomInternalCacheDiskCacheFactory,
 * and the start count goes to the ImageLoadBiReporter returned by getInstance. Only
 * getCacheFileByToken adds logic of its own, stopping a null token before it reaches the cache
 * factory.
 */
package com.huawei.appgallery.imageloader.impl;

import android.graphics.Bitmap;

import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.bi.ImageLoadBiReporter;
import com.huawei.appgallery.imageloader.impl.configuration.CustomInternalCacheDiskCacheFactory;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.hmf.annotation.ApiDefine;

import java.io.File;

@ApiDefine(uri = IImageLoader.class)
public class ImageLoaderImpl implements IImageLoader {
    private static final String TAG = "ImageLoaderImpl";


    @Override
    public void asyncLoad(String url, ImageBuilder builder) {
        ImageUtils.asyncLoadImage(url, builder);
    }

    @Override
    public File getCacheFileByToken(String iconToken) {
        // A null token is logged as a warning and answered with null instead of being passed on,
        // so callers must handle a null File.
        if (iconToken == null) {
            ImageLoaderLog.LOG.w(TAG, "iconToken is null");
            return null;
        }

        return CustomInternalCacheDiskCacheFactory.getCacheFile(iconToken);
    }

    @Override
    public String getCacheFileKey(String key) {
        // Unlike getCacheFileByToken, this method has no null check: the key is passed on exactly
        // as given.
        return CustomInternalCacheDiskCacheFactory.getCacheFileKey(key);
    }

    @Override
    public Bitmap loadImage(String url) {
        return ImageUtils.loadImage(url);
    }

    @Override
    public File loadImageFile(String url) {
        return ImageUtils.loadImageFile(url);
    }

    @Override
    public void reportCostTime(int startCount) {
        ImageLoadBiReporter.getInstance().setStartCount(startCount);
    }
}
