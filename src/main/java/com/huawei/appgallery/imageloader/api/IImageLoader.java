/*
 * Service contract for image loading: asynchronous loads driven by an ImageBuilder, direct bitmap
 * or file loads, disk-cache lookups, and a start-count report.
 */
package com.huawei.appgallery.imageloader.api;

import android.graphics.Bitmap;

import java.io.File;

public interface IImageLoader {

    void asyncLoad(String url, ImageBuilder builder);

    File getCacheFileByToken(String iconToken);

    String getCacheFileKey(String key);

    Bitmap loadImage(String url);

    File loadImageFile(String url);

    void reportCostTime(int startCount);
}
