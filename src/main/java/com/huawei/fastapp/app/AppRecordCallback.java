/*
 * Finishes the work of AppInfoUpdateTask after the loader has produced app info for an app with no
 * database record. It starts an IconSaveTask with the task's app name and icon path. When an icon
 * path exists, it also decodes the icon file, encodes it as Base64 and updates the shortcut label
 * with it.
 */
package com.huawei.fastapp.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.IconBitmapUtils;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.ShortcutUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;

/**
 * Callback to process app information
 *
 */
class AppRecordCallback implements RpkLoader.AppInfoListener {
    final AppInfoUpdateTask updateTask;

    AppRecordCallback(AppInfoUpdateTask updateTask) {
        this.updateTask = updateTask;
    }

    @Override
    public void onAppInfoReady(RpkAppInfo appInfo) {
        // A null result means nothing is saved or updated.
        if (appInfo == null) {
            return;
        }
        updateTask.loaderCallback.activity.new IconSaveTask(updateTask.appName, appInfo.getAppId(),
                updateTask.iconPath).start();
        if (updateTask.iconPath != null) {
            Bitmap iconBitmap = null;
            try {
                iconBitmap = BitmapFactory.decodeFile(
                        FileUriUtils.getCanonicalPathOrNull(
                                new File(appInfo.getAppId() + updateTask.iconPath)));
            } catch (OutOfMemoryError e) {
                FastLogUtils.e("BaseLoaderActivity", "updateAppInfoToDB decodeFile OutOfMemoryError");
            }
            String iconStr = IconBitmapUtils.bitmapToBase64(updateTask.loaderCallback.activity, iconBitmap);
            // The first key passed is the app path from the loader's result. The label is the
            // task's appName, which may be null.
            ShortcutUtils.updateShortcutLabel(updateTask.loaderCallback.activity,
                    appInfo.getAppPath(), updateTask.appName, iconStr);
        }
    }
}
