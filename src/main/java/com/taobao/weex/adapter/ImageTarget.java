/*
 * Shows the bitmap Glide decoded for a LoadImageTask's url, reports the outcome to the strategy's
 * image listener, and on success sets the view's placeholder flag to true so a placeholder bitmap
 * that arrives later does not overwrite the real image.
 */
package com.taobao.weex.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taobao.weex.utils.WXLogUtils;

/**
 * 加载网络图片
 */
class ImageTarget extends SimpleTarget {
    final LoadImageTask task;

    ImageTarget(LoadImageTask task) {
        this.task = task;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // The cast holds because LoadImageTask requests with asBitmap().
        applyLoadedBitmap((Bitmap) resource, transition);
    }

    public void applyLoadedBitmap(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        WXLogUtils.d("GlideImageAdapter", "onResourceReady");
        // If the view carries no url tag, the bitmap is applied unchecked; if the tag names
        // another url, the view was rebound and this stale result is dropped without calling the
        // listener.
        if(task.view.getTag(task.adapter.getResourceId("weex_image_url")) != null) {
            if(!task.view.getTag(task.adapter.getResourceId("weex_image_url")).toString().equals(task.url)) {
                return;
            }
        }
        task.view.setImageBitmap(bitmap);
        if(!TextUtils.isEmpty(task.strategy.placeHolder)) {
            // PlaceholderTarget only applies its bitmap while this flag is not true.
            task.adapter.setPlaceHolderFlag(task.view, task.strategy.placeHolder, true);
        }
        if(task.strategy.getImageListener() != null) {
            task.strategy.getImageListener().onImageFinish(task.url, task.view, true, null);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        WXLogUtils.w("GlideImageAdapter", "onLoadFailed");
        super.onLoadFailed(errorDrawable);
        // Failure reaches the listener with false and a null extra argument.
        if(task.strategy.getImageListener() != null) {
            task.strategy.getImageListener().onImageFinish(task.url, task.view, false, null);
        }
    }
}
