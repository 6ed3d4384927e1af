package com.taobao.weex.adapter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 占位符图片加载target
 */
class PlaceholderTarget extends SimpleTarget {
    final LoadImageTask task;

    PlaceholderTarget(LoadImageTask task) {
        this.task = task;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        applyBitmap((Bitmap) resource, transition);
    }

    /**
     * Applies the placeholder only while the view's placeholder flag is set and not
     * true. This keeps it from overwriting a real image that is already shown.
     */
    public void applyBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        Object isDownloaded = task.adapter.getPlaceHolderFlag(task.view, task.strategy.placeHolder);
        if(isDownloaded != null && ((!(isDownloaded instanceof Boolean)) || !(Boolean) isDownloaded)) {
            task.view.setImageBitmap(bitmap);
        }
    }
}
