/*
 * Creates Glide request builders for bitmaps, drawables and GIFs from a url; each caches the
 * decoded resource on disk and can turn off hardware bitmaps. Each returns null when Glide throws
 * IllegalArgumentException, for example from Glide.with on a destroyed Activity, and ImageUtils
 * checks for that null before using a builder.
 */
package app.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import com.huawei.appmarket.sdk.log.HiAppLogger;

public class RequestBuilders {
    private static final String TAG = "SecureRequestBuilders";

    protected static RequestBuilder<Bitmap> getBitmapBuilder(Context context, String url, boolean disallowHardware) {
        RequestBuilder<Bitmap> builder = null;
        try {
            // DiskCacheStrategy.RESOURCE stores the decoded, transformed result rather than the
            // downloaded data, so a request with another size or transform fetches the source
            // again.
            builder = Glide.with(context).asBitmap().load(url).
                    diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // disallowHardwareConfig keeps the bitmap out of Bitmap.Config.HARDWARE, so its pixels
            // can be read and drawn on a software canvas.
            if (disallowHardware) {
                builder = builder.apply(new RequestOptions().disallowHardwareConfig());
            }
        } catch (IllegalArgumentException e) {
            HiAppLogger.debug2(TAG, "getBitmapBuilder Glide IllegalArgumentException");
        }
        return builder;
    }

    /**
     * A plain Glide load without asBitmap or asGif, so Glide chooses the decoder; it is returned
     * as a raw RequestBuilder.
     */
    protected static RequestBuilder getDrawableBuilder(Context ctx, String url, boolean disallowHardware) {
        RequestBuilder<Drawable> builder = null;
        try {
            builder = Glide.with(ctx).load(url).
                    diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            if (disallowHardware) {
                builder = builder.apply(new RequestOptions().disallowHardwareConfig());
            }
        } catch (IllegalArgumentException e) {
            HiAppLogger.debug2(TAG, "getBitmapBuilder Glide IllegalArgumentException");
        }
        return builder;
    }

    /**
     * Decodes only GIF data; data that is not a GIF fails the load.
     */
    protected static RequestBuilder<GifDrawable> getGifBuilder(Context context, String url, boolean disallowHardware) {
        RequestBuilder<GifDrawable> builder = null;
        try {
            builder = Glide.with(context).asGif()
                    .load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            if (disallowHardware) {
                builder = builder.apply(new RequestOptions().disallowHardwareConfig());
            }
        } catch (IllegalArgumentException e) {
            HiAppLogger.debug2(TAG, "getBitmapBuilder Glide IllegalArgumentException");
        }
        return builder;
    }

    /**
     * Bitmap builder with hardware bitmaps allowed.
     */
    protected static RequestBuilder<Bitmap> getDefaultBitmapBuilder(Context context, String url) {
        return getBitmapBuilder(context, url, false);
    }

    /**
     * Puts the override size and the optional hardware opt-out in one RequestOptions, so a single
     * apply covers both. Width and height are used as given, already in pixels.
     */
    protected static RequestBuilder<Bitmap> getSizedBitmapBuilder(int width, int height, Context context,
                                                                  String url, boolean disallowHardware) {
        RequestBuilder<Bitmap> builder = null;
        try {
            builder = Glide.with(context).asBitmap()
                    .load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            RequestOptions options = new RequestOptions();
            options.override(width, height);
            if (disallowHardware) {
                options.disallowHardwareConfig();
            }
            builder = builder.apply(options);
        } catch (IllegalArgumentException e) {
            HiAppLogger.debug2(TAG, "getBitmapBuilder Glide IllegalArgumentException");
        }
        return builder;
    }

    protected static RequestBuilder<Bitmap> getDefaultSizedBitmapBuilder(int width, int height, Context context, String url) {
        return getSizedBitmapBuilder(width, height, context, url, false);
    }
}
