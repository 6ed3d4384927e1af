/*
 * Starts decoding an image url through Fresco's image pipeline and subscribes the caller's bitmap
 * subscriber to the result. fetchBitmap returns the data source so the caller can close or check
 * it. It returns null when the url is empty, the subscriber is missing, or the request throws
 * while starting.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Loads an image (icon) url into a Bitmap through Fresco's pipeline; the subscriber gets it on the UI thread.
 */
public class ImageFetcher {
    private static final String TAG = "ImageFetcher";

    /**
     * The returned data source is dropped, so a caller of fetch cannot close or cancel the
     * request.
     */
    public static void fetch(Context context, String url, BaseBitmapDataSubscriber subscriber) {
        fetchBitmap(context, url, subscriber);
    }

    public static DataSource<CloseableReference<CloseableImage>> fetchBitmap(Context context, String url,
            BaseBitmapDataSubscriber subscriber) {
        if (TextUtils.isEmpty(url) || subscriber == null) {
            FastLogUtils.w(TAG, "fetchBitmap: no url or subscriber");
            return null;
        }
        try {
            ImageRequest request = ImageRequest.fromUri(url);
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchDecodedImage(request, context);
            // The immediate UI executor runs the callbacks at once when already on the main
            // thread, and posts them there otherwise.
            dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
            return dataSource;
        } catch (RuntimeException e) {
            // Fresco not initialised or a bad uri.
            FastLogUtils.e(TAG, "fetchBitmap failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

}
