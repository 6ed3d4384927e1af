/*
 * Loads an image URL into an ImageView as a bitmap through Glide, bypassing the memory cache and
 * optionally rotating the image. Every loadImage overload calls buildRequest and stops quietly if
 * it returns null. Otherwise it may apply a placeholder, sets a listener (the given one or a new
 * ImageRequestListener) and starts the load into the view. The nested transformation turns each
 * decoded bitmap a quarter turn.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public final class ImageLoaderUtils {
    private static final String TAG = "ImageCircleUtils";

    private static class RotateTransformation extends BitmapTransformation {
        public RotateTransformation() {
        }

        @Override
        protected Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
            // Rotating by -90 degrees turns the image a quarter turn counterclockwise, so a 100x50
            // bitmap comes out as 50x100; outWidth and outHeight are not used.
            Matrix matrix = new Matrix();
            matrix.postRotate(-90.0f);
            // The result is made with createBitmap with filtering on, not taken from bitmapPool.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            try {
                // The fixed text "rotate" forms the disk cache key part, so every rotated result
                // of one URL shares it.
                messageDigest.update("rotate".getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                HiAppLogger.debug2(ImageLoaderUtils.TAG, "updateDiskCacheKey exception : " + e.toString());
            }
        }
    }

    private ImageLoaderUtils() {
    }

    /**
     * Returns null, after logging, when either the view or the URL is null; every caller treats
     * null as a reason to do nothing.
     */
    private static RequestBuilder<Bitmap> buildRequest(ImageView imageView, String url, boolean rotate) {
        if (imageView != null && url != null) {
            Context context = imageView.getContext();
            // Every request skips Glide's memory cache, so each load decodes again.
            RequestOptions skipMemoryCache = new RequestOptions().skipMemoryCache(true);
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(url).apply((BaseRequestOptions<?>) skipMemoryCache);
            if (!rotate) {
                return builder;
            }
            // With rotate, the rotation is added to the same options object; the listener set here
            // is followed by the one that each loadImage sets afterwards.
            return builder.listener(new ImageRequestListener()).apply((BaseRequestOptions<?>) skipMemoryCache.transform(new RotateTransformation()));
        }
        HiAppLogger.error(TAG, "asynLoadImage param is null");
        return null;
    }

    public static void loadImage(ImageView imageView, String url, boolean rotate, String placeholder) {
        RequestBuilder buildRequest = buildRequest(imageView, url, rotate);
        if (buildRequest != null) {
            ImageUtils.applyPlaceholder(buildRequest, placeholder, imageView);
            buildRequest.listener(new ImageRequestListener()).into(imageView);
        }
    }

    public static void loadImage(ImageView imageView, String url, boolean rotate, String placeholder, RequestListener requestListener) {
        RequestBuilder buildRequest = buildRequest(imageView, url, rotate);
        if (buildRequest != null) {
            ImageUtils.applyPlaceholder(buildRequest, placeholder, imageView);
            // A null requestListener falls back to the default ImageRequestListener, which only
            // logs and reports failures.
            RequestBuilder requestBuilder = requestListener != null ? buildRequest.listener(requestListener) : buildRequest.listener(new ImageRequestListener());
            requestBuilder.into(imageView);
        }
    }

    public static void loadImage(ImageView imageView, String url, boolean rotate, RequestListener requestListener) {
        RequestBuilder buildRequest = buildRequest(imageView, url, rotate);
        if (buildRequest != null) {
            RequestBuilder requestBuilder = requestListener == null ? buildRequest.listener(new ImageRequestListener()) : buildRequest.listener(requestListener);
            requestBuilder.into(imageView);
        }
    }

    public static void loadImage(ImageView imageView, String url, boolean rotate) {
        RequestBuilder buildRequest = buildRequest(imageView, url, rotate);
        if (buildRequest != null) {
            buildRequest.listener(new ImageRequestListener()).into(imageView);
        }
    }
}
