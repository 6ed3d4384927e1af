/*
 * Refreshes the stored record of an installed app with a new name and icon. It then passes the
 * change to the app manager, an IconSaveTask, the loader and the home-screen shortcut. It reads
 * and writes the activity's appInfo, which it reaches through the LoaderCallback. When the
 * database has no record for the package, it changes only the in-memory appInfo. It then asks
 * rpkLoader to install the app info, giving AppRecordCallback a reference to this task so the
 * callback can finish the icon and shortcut work with the same name and icon path.
 */
package com.huawei.fastapp.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.AppManager;
import com.huawei.fastapp.IconBitmapUtils;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.RpkInfo;
import com.huawei.fastapp.ShortcutUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job to save icon info
 *
 */
class AppInfoUpdateTask implements Runnable {
    final BaseLoaderActivity.LoaderCallback loaderCallback;
    final String packageName;
    final String appName;
    final String iconPath;

    /**
     * appName and iconPath may be null; in run() a null value leaves the matching field unchanged.
     */
    AppInfoUpdateTask(BaseLoaderActivity.LoaderCallback loaderCallback, String packageName, String appName,
                      String iconPath) {
        this.loaderCallback = loaderCallback;
        this.packageName = packageName;
        this.appName = appName;
        this.iconPath = iconPath;
    }

    @Override
    public void run() {
        // With no appInfo loaded on the activity, the task does nothing.
        if (loaderCallback.activity.appInfo != null) {
            FastAppDBManager manager = new FastAppDBManager(
                    loaderCallback.activity.getApplicationContext());
            AppUsageInfo appInfoRecord = manager.getInstalledAppInfo(packageName);
            if (appInfoRecord != null) {
                if (appName != null) {
                    loaderCallback.activity.appInfo.setAppName(appName);
                    appInfoRecord.setAppName(appName);
                }
                if (iconPath != null) {
                    // The icon path is stored through setCertHash, and the IconSaveTask started
                    // below reads it back with getCertHash.
                    loaderCallback.activity.appInfo.setCertHash(iconPath);
                    Bitmap iconBitmap = null;
                    try {
                        // The file path is the app id string followed directly by iconPath with no
                        // separator added, so iconPath must carry any separator it needs.
                        iconBitmap = BitmapFactory.decodeFile(FileUriUtils.getCanonicalPathOrNull(
                                new File(loaderCallback.activity.appInfo.getAppId() + iconPath)));
                    } catch (OutOfMemoryError e) {
                        FastLogUtils.e("BaseLoaderActivity", "updateAppInfoToDB decodeFile OutOfMemoryError");
                    }
                    String iconStr = IconBitmapUtils.bitmapToBase64(
                            loaderCallback.activity.getApplicationContext(), iconBitmap);
                    appInfoRecord.setIcon(iconStr);
                    appInfoRecord.setShortcutIcon(iconStr);
                }
                // insertAppInfos takes a list, so the single record is wrapped in one.
                List<AppUsageInfo> list = new ArrayList<>();
                FastLogUtils.d("BaseLoaderActivity", "install app item save to db, app name:"
                        + appInfoRecord.getAppName());
                list.add(appInfoRecord);
                manager.insertAppInfos(list);
                AppManager.getInstance().updateAppInfo(
                        loaderCallback.activity.getApplicationContext(), new RpkInfo(appInfoRecord));
                // IconSaveTask is an inner class of the activity, hence the qualified new. It is
                // started with the name, app id and icon path just set on appInfo.
                loaderCallback.activity.new IconSaveTask(
                        loaderCallback.activity.appInfo.getAppName(),
                        loaderCallback.activity.appInfo.getAppId(),
                        loaderCallback.activity.appInfo.getCertHash()).start();
                loaderCallback.activity.rpkLoader.saveAppInfo(loaderCallback.activity,
                        loaderCallback.activity.appInfo);
                ShortcutUtils.updateShortcutLabel(loaderCallback.activity,
                        appInfoRecord.getPackageName(), appInfoRecord.getAppName(), appInfoRecord.getIcon());
            } else {
                // With no stored record, only the in-memory appInfo is changed. AppRecordCallback
                // does the icon and shortcut work once installAppInfo reports the app info.
                if (appName != null) {
                    loaderCallback.activity.appInfo.setAppName(appName);
                }
                if (iconPath != null) {
                    loaderCallback.activity.appInfo.setCertHash(iconPath);
                }
                loaderCallback.activity.rpkLoader.installAppInfo(loaderCallback.activity,
                        loaderCallback.activity.appInfo, new AppRecordCallback(this));
            }
        }
    }
}
