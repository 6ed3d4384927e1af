/*
 * Starts one asynchronous decode through Fresco's image pipeline, attaches the caller's subscriber
 * and returns right away with no result. load is a second entry point that delegates to
 * loadBitmap.
 */
package com.huawei.fastapp.app.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * Loads an icon (url or file path) through the image pipeline and hands the bitmap to the
 * subscriber on the main thread.
 */
public final class BitmapLoader {
    private static final String TAG = "BitmapLoader";

    private BitmapLoader() {
    }

    public static void loadBitmap(Context context, String url,
        DataSubscriber<CloseableReference<CloseableImage>> subscriber) {
        // Any missing input is only logged, so the subscriber is never called in that case.
        if (context == null || TextUtils.isEmpty(url) || subscriber == null) {
            FastLogUtils.e(TAG, "nothing to load");
            return;
        }
        // A leading slash marks a local file path, which is turned into a file uri. Anything else,
        // such as an https link, is parsed as a uri just as it stands.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        DataSource<CloseableReference<CloseableImage>> dataSource =
            Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), context);
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    public static void load(Context context, String url,
        DataSubscriber<CloseableReference<CloseableImage>> subscriber) {
        loadBitmap(context, url, subscriber);
    }
}
