/*
 * Receives the Glide bitmap for one ImageLoadTask and completes that share. A failed load ends the
 * activity with error 200. A loaded bitmap is scaled, then compressed as PNG or not depending on
 * imagePath, and is sent according to the share type.
 */
package com.huawei.fastapp.api.service.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.ShareUtils;
import com.huawei.fastapp.utils.FastLogUtils;

class ImageTarget extends SimpleTarget<Bitmap> {
    final ImageLoadTask task;

    ImageTarget(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        task.activity.finishWithError(200, "Image Share Failed, imagePath may be invalid.");
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Bitmap transformedImage2 = ShareUtils.scaleBitmapIfNeeded(resource, "wx");
        if (null != transformedImage2) {
            byte[] bytes = ShareUtils.bitmapToBytes(transformedImage2, ShareUtils.isPngPath(task.activity.imagePath));
            // Type 0 (link) becomes a webpage at targetUrl, 2 an image message, and 3 or 4 (music,
            // video) a webpage at mediaUrl, with the bytes as the image or the thumbnail.
            if (task.shareType == 0) {
                task.activity.shareWebpage(task.params, task.scene, bytes, true);
            } else if (task.shareType == 2) {
                task.activity.shareImageBytes(task.params, task.scene, bytes);
            } else if (task.shareType == 3 || task.shareType == 4) {
                task.activity.shareWebpage(task.params, task.scene, bytes, false);
            }else {
                FastLogUtils.d("WXShareActivity", "Other cases.");
            }
        }
    }
}
