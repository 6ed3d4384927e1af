package com.huawei.fastapp.core;

import android.graphics.Bitmap;

/**
 * The callback for a ready bitmap
 */
public interface BitmapCallback {

    /**
     * Called when the bitmap is ready
     *
     * @param ref ref of image view
     * @param instanceId instance id
     * @param bitmap bitmap
     * @param byGif whether the bitmap comes from a gif
     */
    void onBitmapReady(String ref, String instanceId, Bitmap bitmap, boolean byGif);
}
