package com.huawei.fastapp.api.service.share;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.ShareUtils;

/**
 * Glide callback for a remote Weibo share image (the Weibo counterpart of ImageTarget). A failed
 * load ends with error 200; a loaded image is scaled for Weibo, put into the image object and the
 * message is sent.
 */
class WeiboImageTarget extends SimpleTarget<Bitmap> {
    final LoadImageTask task;

    WeiboImageTarget(LoadImageTask task) {
        this.task = task;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        task.activity.finishWithError(200, "Image Share Failed, imagePath may be invalid.");
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Bitmap scaled = ShareUtils.scaleBitmapIfNeeded(resource, "wb");
        if (scaled == null) {
            task.activity.finishWithError(202, " bitmap is null");
            return;
        }
        task.imageObject.imageData = ShareUtils.bitmapToBytes(scaled,
                ShareUtils.isPngPath(task.activity.shareImageTransformPath));
        task.activity.sendMessage(task.message, task.textObject, task.imageObject);
    }
}
