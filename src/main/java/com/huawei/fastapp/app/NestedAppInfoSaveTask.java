/*
 * Same update flow as AppInfoSaveTask, but it reaches the activity through a LoadCallback. With an
 * installed-apps row for the package, it updates name and icon on that row and on
 * activity.appInfo. It then saves the row, moves the app first in my apps, starts an
 * AppInfoUpdateThread, refreshes the page loader and adds a shortcut. Without a row it edits
 * activity.appInfo and defers to NestedAppInfoCallback through PageLoader.attach; it also differs
 * in always overwriting the icon, saving with saveInstalledApps and setting no update time.
 */
package com.huawei.fastapp.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.app.BaseLoaderActivity.LoadCallback;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.db.AppInfo;
import com.huawei.fastapp.app.db.FastAppDbManager;
import com.huawei.fastapp.app.db.MyAppInfo;
import com.huawei.fastapp.app.shortcut.ShortcutUtils;
import com.huawei.fastapp.app.util.BitmapUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 需要进行数据库更新并保存信息的任务
 *
 */
class NestedAppInfoSaveTask implements Runnable {
    final LoadCallback loadCallback;
    final String pkgName;
    final String appName;
    final String iconPath;

    NestedAppInfoSaveTask(LoadCallback loadcb, String pkgName, String appName, String iconPath) {
        this.loadCallback = loadcb;
        this.pkgName = pkgName;
        this.appName = appName;
        this.iconPath = iconPath;
    }

    @Override
    public void run() {
        // All activity state comes from the load callback, and the activity's appInfo must be set
        // for the task to do anything.
        BaseLoaderActivity activity = loadCallback.activity;
        if (activity.appInfo != null) {
            FastAppDbManager dbManager = new FastAppDbManager(activity.getApplicationContext());
            AppInfo appInfo = dbManager.getInstalledAppByPkgName(pkgName);
            if (appInfo != null) {
                if (appName != null) {
                    // The name goes into the source URL field that AppInfoUpdateThread receives
                    // below.
                    activity.appInfo.setSourceUrl(appName);
                    appInfo.setAppName(appName);
                }
                if (iconPath != null) {
                    activity.appInfo.setAppFolder(iconPath);
                    Bitmap bitmap = null;
                    try {
                        bitmap =
                                BitmapFactory.decodeFile(FilePathUtils.getRealPath(
                                        new File(activity.appInfo.getAppId() + iconPath)));
                    } catch (OutOfMemoryError e) {
                        FastAppLog.error("BaseLoaderActivity", "updateAppInfoToDB decodeFile OutOfMemoryError");
                    }
                    String fileUrl = BitmapUtils.saveBitmapIcon(activity.getApplicationContext(), bitmap);
                    // The icon is set from the saved file every time, with no hash check.
                    appInfo.setIcon(fileUrl);
                    // This local shadows the iconPath field and holds the path resolved from
                    // fileUrl.
                    String iconPath = BitmapUtils.resolveIconPath(activity.getApplicationContext(),
                            fileUrl);
                    appInfo.setIconPath(iconPath);
                }
                List<AppInfo> appInfoList = new ArrayList<>();
                FastAppLog.debug("BaseLoaderActivity", "install app item save to db, app name:" + appInfo.getAppName());
                appInfoList.add(appInfo);
                // The row is written with saveInstalledApps, and its update time is left as
                // loaded.
                dbManager.saveInstalledApps(appInfoList);
                MyAppManager.getInstance().moveAppToFirst(activity.getApplicationContext(), new MyAppInfo(appInfo));
                // Starts only after the setters above, so the thread sees the new source URL and
                // app folder.
                activity.new AppInfoUpdateThread(activity.appInfo.getSourceUrl(), activity.appInfo.getAppId(),
                        activity.appInfo.getAppFolder())
                        .start();
                activity.pageLoader.refreshAppInfo(activity, activity.appInfo);
                ShortcutUtils
                        .addShortcutWithIcon(activity, appInfo.getPkgName(), appInfo.getAppName(), appInfo.getIcon());
            } else {
                if (appName != null) {
                    loadCallback.activity.appInfo.setSourceUrl(appName);
                }
                if (iconPath != null) {
                    loadCallback.activity.appInfo.setAppFolder(iconPath);
                }
                // The callback keeps this task so its name and icon path are applied once the app
                // info is reported.
                loadCallback.activity.pageLoader.attach(loadCallback.activity, loadCallback.activity.appInfo,
                        new NestedAppInfoCallback(this));
            }
        }
    }
}
