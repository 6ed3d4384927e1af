/*
 * Receives the fetched icon for a hifolder shortcut and ends by creating the shortcut in every
 * branch. It passes a rounded copy of the bitmap when one arrived. It passes a null icon, which
 * addRpkShortcut replaces with the bundled launcher drawable, when the bitmap is missing or
 * recycled, when processing throws, or when the fetch fails.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.utils.FastLogUtils;

class IconFetchCallback extends BaseBitmapDataSubscriber {
    final IconFetchTask task;

    IconFetchCallback(IconFetchTask task) {
        this.task = task;
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                // It makes a copy first, because the image pipeline keeps ownership of the
                // delivered bitmap and may release it once this callback returns.
                bitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                bitmap = IconBitmapUtils.decodeRoundedIconStyled(task.context, IconBitmapUtils.bitmapToBase64(task.context, bitmap), 101);
                ShortcutUtils.addRpkShortcut(task.context, task.appInfo, bitmap, task.name);
            } else {
                ShortcutUtils.addRpkShortcut(task.context, task.appInfo, null, task.name);
            }
        } catch (Throwable error) {
            FastLogUtils.e("ShortcutUtils", "onNewResultImpl throw");
            ShortcutUtils.addRpkShortcut(task.context, task.appInfo, null, task.name);
        }
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        ShortcutUtils.addRpkShortcut(task.context, task.appInfo, null, task.name);
    }
}
