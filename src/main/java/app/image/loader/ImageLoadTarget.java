/*
 * Receives a Glide bitmap load and either shows it in an ImageView or hands it to a
 * BitmapCallback. Start and finish are reported to the ImageLoadTracker singleton under
 * requestTag. Every finish, success or failure, calls onImageLoaded so that the tracker can count
 * it, and a failure always passes null to the callback.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.huawei.appmarket.sdk.log.HiAppLogger;

public class ImageLoadTarget extends SimpleTarget<Bitmap> {
    private static final String TAG = "d";
    private BitmapCallback callback;
    private boolean clearOnFailure = false;
    private ImageView imageView;
    private String requestTag;

    /**
     * Used when the view is tagged with a request id; clearOnFailure stays false.
     */
    public ImageLoadTarget(ImageView imageView, BitmapCallback callback, String requestTag) {
        this.callback = callback;
        this.imageView = imageView;
        this.requestTag = requestTag;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);
        // Only the boolean constructor can set this. Glide refuses a clear from inside the
        // request's own callback, so it is posted to the main thread.
        if (this.clearOnFailure) {
            HiAppLogger.debug2(TAG, "clear current image load task.");
            ImageView view = this.imageView;
            if (view != null) {
                new Handler(Looper.getMainLooper()).post(() -> Glide.with(view).clear(this));
            }
        }
        BitmapCallback bitmapCallback = this.callback;
        if (bitmapCallback != null) {
            bitmapCallback.onBitmapLoaded(null);
        }
        ImageLoadTracker.getInstance().onImageLoaded(this.requestTag);
    }

    @Override
    public void onLoadStarted(@Nullable Drawable drawable) {
        super.onLoadStarted(drawable);
        ImageLoadTracker.getInstance().onImageStartLoad(this.requestTag);
    }

    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        ImageView view = this.imageView;
        // With no view, the bitmap goes straight to the callback without any tag check.
        if (view == null) {
            BitmapCallback bitmapCallback = this.callback;
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapLoaded(bitmap);
            }
        } else {
            // The tag is read with the view's own id as key, so a match needs the request id
            // stored under that key.
            Object tag = view.getTag(view.getId());
            // Only show the bitmap if the view still waits for this request.
            if (!(tag == null || this.requestTag == null || !this.requestTag.equals(tag.toString()))) {
                this.imageView.setImageBitmap(bitmap);
                BitmapCallback bitmapCallback = this.callback;
                if (bitmapCallback != null) {
                    bitmapCallback.onBitmapLoaded(bitmap);
                }
            }
        }
        ImageLoadTracker.getInstance().onImageLoaded(this.requestTag);
    }

    /**
     * requestTag stays null here, so with a non-null view onResourceReady never shows the bitmap,
     * and the tracker ignores this target because it skips empty tags.
     */
    public ImageLoadTarget(ImageView imageView, BitmapCallback callback, boolean clearOnFailure) {
        this.callback = callback;
        this.imageView = imageView;
        this.clearOnFailure = clearOnFailure;
    }
}
