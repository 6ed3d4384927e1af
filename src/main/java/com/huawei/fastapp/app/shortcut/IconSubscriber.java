/*
 * Receives the Fresco result for the icon that PinShortcutTask requested, and always ends by
 * calling addLoaderShortcut with that task's context, loader info and name. A usable bitmap is
 * copied, resized and formatted first. A failed load, a null or recycled bitmap, or any throwable
 * while processing passes null instead, so addLoaderShortcut falls back to the launcher icon.
 */
package com.huawei.fastapp.app.shortcut;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;

class IconSubscriber extends BaseBitmapDataSubscriber {
    final PinShortcutTask pinTask;

    IconSubscriber(PinShortcutTask rpkTask) {
        pinTask = rpkTask;
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        ShortcutUtils.addLoaderShortcut(pinTask.context, pinTask.loaderInfo, null, pinTask.shortcutName);
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        Bitmap icon;

        try {
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                // The copy gives the shortcut its own bitmap, separate from the one handed to this
                // callback, and keeps the source's config and mutability.
                icon = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                icon = BitmapUtils.formatIcon(pinTask.context, BitmapUtils.resizeIcon(pinTask.context, icon));
                ShortcutUtils.addLoaderShortcut(pinTask.context, pinTask.loaderInfo, icon, pinTask.shortcutName);
            } else {
                ShortcutUtils.addLoaderShortcut(pinTask.context, pinTask.loaderInfo, null, pinTask.shortcutName);
            }
        } catch(Throwable t) {
            FastAppLog.error("ShortcutUtils", "onNewResultImpl throw");
            ShortcutUtils.addLoaderShortcut(pinTask.context, pinTask.loaderInfo, null, pinTask.shortcutName);
        }
    }

}
