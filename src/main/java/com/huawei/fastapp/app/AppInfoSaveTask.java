/*
 * Updates a launched app's stored record and its shortcut with a new name and icon. run first
 * looks the package up in the installed-apps table. When a row exists it edits that row and
 * activity.appInfo, replaces the row, moves the app to the front of the my-apps list, starts an
 * AppInfoUpdateThread, refreshes the page loader and adds a shortcut. When no row exists it only
 * edits activity.appInfo and has PageLoader.attach report the app info later to an
 * AppInfoSaveCallback, which finishes without a database write.
 */
package com.huawei.fastapp.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.fastapp.account.FilePathUtils;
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
class AppInfoSaveTask implements Runnable {
    /**
     * Activity whose appInfo, pageLoader and AppInfoUpdateThread this task reads and changes; its
     * appInfo must be non-null for run to do anything.
     */
    final BaseLoaderActivity activity;
    final String pkgName;
    final String appName;
    /**
     * Icon path relative to the app's directory, joined to the app id when the file is read; null
     * leaves the icon untouched.
     */
    final String iconPath;

    AppInfoSaveTask(BaseLoaderActivity activity, String pkgName, String appName, String iconPath) {
        this.activity = activity;
        this.pkgName = pkgName;
        this.appName = appName;
        this.iconPath = iconPath;
    }

    @Override
    public void run() {
        // With no app info on the activity the task does nothing at all.
        if (activity.appInfo != null) {
            FastAppDbManager dbManager = new FastAppDbManager(activity.getApplicationContext());
            AppInfo appInfo = dbManager.getInstalledAppByPkgName(pkgName);
            if (appInfo != null) {
                if (appName != null) {
                    // The name is stored as the activity app info's source URL, which is passed
                    // below to AppInfoUpdateThread as its name argument.
                    activity.appInfo.setSourceUrl(appName);
                    appInfo.setAppName(appName);
                }
                if (iconPath != null) {
                    // Stored as the app folder so the update thread below gets the same relative
                    // path.
                    activity.appInfo.setAppFolder(iconPath);
                    Bitmap bitmap = null;
                    try {
                        bitmap = BitmapFactory.decodeFile(FilePathUtils.getRealPath(
                                new File(activity.appInfo.getAppId() + iconPath)));
                    } catch (OutOfMemoryError e) {
                        FastAppLog.error("BaseLoaderActivity", "updateAppInfoToDB decodeFile OutOfMemoryError");
                    }
                    String fileUrl = BitmapUtils.saveBitmapIcon(activity.getApplicationContext(), bitmap);
                    // The hash is taken from the same source file the bitmap was decoded from, not
                    // from the saved copy at fileUrl.
                    String newIconSha256 =FilePathUtils.getFileHash(
                            new File(activity.appInfo.getAppId() + iconPath));
                    // Two fixed hash values; any other hash always overwrites the stored icon and
                    // icon path, while a match only fills a stored icon that is empty.
                    String defaultIconSha256_1="3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7";
                    String defaultIconSha256_2="6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2";
                    // 新图标为默认图标时，仅在原图标为空时才更新
                    if (!newIconSha256.equals(defaultIconSha256_1)
                            &&!newIconSha256.equals(defaultIconSha256_2)){
                        appInfo.setIcon(fileUrl);
                        // This local iconPath shadows the field and holds the path resolved from
                        // the saved fileUrl, not the relative path.
                        String iconPath = BitmapUtils.resolveIconPath(activity.getApplicationContext(),
                                fileUrl);
                        appInfo.setIconPath(iconPath);
                    }else{
                        if(TextUtils.isEmpty(appInfo.getIcon())){
                            appInfo.setIcon(fileUrl);
                            String iconPath = BitmapUtils.resolveIconPath(activity.getApplicationContext(),
                                    fileUrl);
                            appInfo.setIconPath(iconPath);
                        }
                    }
                }
                List<AppInfo> appInfoList = new ArrayList<>();
                // The timestamp is set on every save, even when neither name nor icon changed.
                appInfo.setUpdateTime(System.currentTimeMillis());
                appInfoList.add(appInfo);
                // replaceInstalledApps writes the edited row back; the list holds just this one
                // app.
                dbManager.replaceInstalledApps(appInfoList);
                MyAppManager.getInstance().moveAppToFirst(activity.getApplicationContext(), new MyAppInfo(appInfo));
                // Runs after the setters above, so it receives the new source URL and app folder
                // rather than the previous values.
                activity.new AppInfoUpdateThread(activity.appInfo.getSourceUrl(), activity.appInfo.getAppId(),
                        activity.appInfo.getAppFolder())
                        .start();
                activity.pageLoader.refreshAppInfo(activity, activity.appInfo);
                // Uses the row's icon as left by the branch above, which is still the old one when
                // the new icon matched a fixed hash and an icon was already stored.
                ShortcutUtils
                        .addShortcutWithIcon(activity, appInfo.getPkgName(), appInfo.getAppName(), appInfo.getIcon());
            } else {
                if (appName != null) {
                    activity.appInfo.setSourceUrl(appName);
                }
                if (iconPath != null) {
                    activity.appInfo.setAppFolder(iconPath);
                }
                // The callback keeps this task, so its appName and iconPath are used once the
                // loader reports the app info.
                activity.pageLoader.attach(activity, activity.appInfo,
                        new AppInfoSaveCallback(this));
            }
        }
    }
}
