/*
 * Receives the bitmap from CoverLoader's Glide request and completes the notification through the
 * loader's NotifyManager, reading every argument from the loader's fields.
 */
package com.huawei.fastapp.api.module.service;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.fastapp.R;

/**
 * Rounds the loaded cover and posts the notification. A failed load posts the notification without
 * the new cover.
 */
class CoverTarget extends SimpleTarget<Bitmap> {
    final CoverLoader loader;

    CoverTarget(CoverLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The corner radius is 4dp in pixels, for example 12 at density 3.0. The rounded bitmap
        // goes into the same RemoteViews that startForegroundNotification then posts.
        Bitmap coverBitmap = loader.notifyManager.roundBitmap(resource,
                loader.notifyManager.dpToPx(loader.context, 4.0f));
        loader.views.setImageViewBitmap(R.id.cover, coverBitmap);
        // cancelAll may have run while the image was loading. Checking the shared flag stops a
        // late load from posting the notification again.
        if (!loader.notifyManager.cancelled) {
            loader.notifyManager.startForegroundNotification(loader.context, loader.playing, loader.views,
                    loader.trackId);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (!loader.notifyManager.cancelled) {
            loader.notifyManager.startForegroundNotification(loader.context, loader.playing, loader.views,
                    loader.trackId);
        }
    }
}
