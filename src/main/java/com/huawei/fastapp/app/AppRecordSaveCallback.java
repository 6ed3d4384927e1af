/*
 * Counterpart of AppRecordCallback for AppRecordSaveTask, run once the loader delivers app info
 * for a package with no stored record. It starts an IconSaveTask with the task's name and icon
 * path. When an icon path is set, it turns the icon file into a Base64 string for the shortcut
 * label update.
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
 * Callback to process app record saving
 *
 */
class AppRecordSaveCallback implements RpkLoader.AppInfoListener {
    final AppRecordSaveTask saveTask;

    AppRecordSaveCallback(AppRecordSaveTask saveTask) {
        this.saveTask = saveTask;
    }

    @Override
    public void onAppInfoReady(RpkAppInfo appInfo) {
        // Null app info ends the callback with no work done.
        if (appInfo == null) {
            return;
        }
        saveTask.activity.new IconSaveTask(saveTask.appName, appInfo.getAppId(),
                saveTask.iconPath).start();
        if (saveTask.iconPath != null) {
            Bitmap iconBitmap = null;
            try {
                // The path is the app id followed directly by iconPath. An out-of-memory decode
                // leaves the bitmap null instead of failing the callback.
                iconBitmap = BitmapFactory.decodeFile(
                        FileUriUtils.getCanonicalPathOrNull(
                                new File(appInfo.getAppId() + saveTask.iconPath)));
            } catch (OutOfMemoryError e) {
                FastLogUtils.e("BaseLoaderActivity", "updateAppInfoToDB decodeFile OutOfMemoryError");
            }
            String iconStr = IconBitmapUtils.bitmapToBase64(saveTask.activity, iconBitmap);
            ShortcutUtils.updateShortcutLabel(saveTask.activity,
                    appInfo.getAppPath(), saveTask.appName, iconStr);
        }
    }
}
