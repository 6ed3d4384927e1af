/*
 * Finishes an AppInfoSaveTask once PageLoader reports the app info. The task creates this callback
 * only when the package has no installed-apps row. It starts a background info update and, when
 * the task has an icon path, decodes and saves the icon and adds a shortcut; unlike the task's own
 * path it writes nothing to the database.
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

class AppInfoSaveCallback implements PageLoader.AppInfoCallback {
    final AppInfoSaveTask task;

    AppInfoSaveCallback(AppInfoSaveTask task) {
        this.task = task;
    }

    @Override
    public void onAppInfoReady(FastAppInfo appInfo) {
        // A null report ends the callback with no thread, icon or shortcut.
        if (appInfo == null) {
            return;
        }
        AppInfoSaveTask task = this.task;
        task.activity.new AppInfoUpdateThread(task.appName, appInfo.getAppId(),
                task.iconPath).start();
        if (task.iconPath != null) {
            Bitmap bitmap = null;
            try {
                // The icon file is the app id joined directly to the relative icon path, e.g. id
                // "a1" and "/icon.png" give "a1/icon.png", which FilePathUtils.getRealPath then
                // resolves.
                bitmap = BitmapFactory.decodeFile(
                        FilePathUtils.getRealPath(new File(appInfo.getAppId() + task.iconPath)));
            } catch (OutOfMemoryError e) {
                // After OutOfMemoryError the bitmap stays null and is still handed to
                // saveBitmapIcon.
                FastAppLog.error("BaseLoaderActivity", "updateAppInfoToDB decodeFile OutOfMemoryError");
            }
            String iconPath = BitmapUtils.saveBitmapIcon(task.activity, bitmap);
            ShortcutUtils.addShortcutWithIcon(task.activity, appInfo.getAppVersion(),
                    task.appName, iconPath);
        }
    }
}
