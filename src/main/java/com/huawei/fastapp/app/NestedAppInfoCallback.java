/*
 * Counterpart of AppInfoSaveCallback for NestedAppInfoSaveTask, reached through LoadCallback. Once
 * PageLoader reports the app info, it starts an AppInfoUpdateThread with the task's name and icon
 * path. When an icon path is set, it also saves the decoded icon and adds a shortcut keyed by the
 * app info's getAppVersion value.
 */
package com.huawei.fastapp.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;

class NestedAppInfoCallback implements PageLoader.AppInfoCallback {
    final NestedAppInfoSaveTask task;

    NestedAppInfoCallback(NestedAppInfoSaveTask task) {
        this.task = task;
    }

    @Override
    public void onAppInfoReady(FastAppInfo appInfo) {
        // Nothing happens for a null report.
        if (appInfo == null) {
            return;
        }
        NestedAppInfoSaveTask task = this.task;
        task.loadCallback.activity.new AppInfoUpdateThread(task.appName,
                appInfo.getAppId(), task.iconPath).start();
        if (task.iconPath != null) {
            Bitmap bitmap = null;
            try {
                // The file path is the app id followed directly by the relative icon path.
                bitmap = BitmapFactory.decodeFile(FilePathUtils.getRealPath(new File(appInfo.getAppId() + task.iconPath)));
            } catch (OutOfMemoryError e) {
                // After OutOfMemoryError the null bitmap is still passed to saveBitmapIcon.
                FastAppLog.error("BaseLoaderActivity", "updateAppInfoToDB decodeFile OutOfMemoryError");
            }
            String iconPath = BitmapUtils.saveBitmapIcon(task.loadCallback.activity, bitmap);
            ShortcutUtils.addShortcutWithIcon(task.loadCallback.activity,
                    appInfo.getAppVersion(), task.appName, iconPath);
        }
    }
}
