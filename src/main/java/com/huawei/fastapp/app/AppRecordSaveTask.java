/*
 * Updates the database record of an installed app with a new name and icon and sets its update
 * time. It then pushes the record to the app manager, starts an IconSaveTask, saves appInfo
 * through the loader and refreshes the shortcut. Unlike AppInfoUpdateTask, it calls updateAppInfos
 * and may keep the icon already stored. Without a stored record, it changes only the in-memory
 * appInfo and hands the rest to AppRecordSaveCallback through installAppInfo.
 */
package com.huawei.fastapp.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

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
 * Job to save app record
 *
 */
class AppRecordSaveTask implements Runnable {
    final BaseLoaderActivity activity;
    final String packageName;
    final String appName;
    final String iconPath;

    AppRecordSaveTask(BaseLoaderActivity activity, String packageName, String appName, String iconPath) {
        this.activity = activity;
        this.packageName = packageName;
        this.appName = appName;
        this.iconPath = iconPath;
    }

    @Override
    public void run() {
        // Nothing is done until the activity has appInfo.
        if (activity.appInfo == null) {
            return;
        }
        FastAppDBManager manager = new FastAppDBManager(activity.getApplicationContext());
        AppUsageInfo appInfoRecord = manager.getInstalledAppInfo(packageName);
        if (appInfoRecord != null) {
            if (appName != null) {
                activity.appInfo.setAppName(appName);
                appInfoRecord.setAppName(appName);
            }
            if (iconPath != null) {
                activity.appInfo.setCertHash(iconPath);
                Bitmap iconBitmap = null;
                try {
                    iconBitmap = BitmapFactory.decodeFile(FileUriUtils.getCanonicalPathOrNull(
                            new File(activity.appInfo.getAppId() + iconPath)));
                } catch (OutOfMemoryError e) {
                    FastLogUtils.e("BaseLoaderActivity", "updateAppInfoToDB decodeFile OutOfMemoryError");
                }
                String iconStr = IconBitmapUtils.bitmapToBase64(activity.getApplicationContext(), iconBitmap);
                // The hash is taken of the same file that was decoded above.
                String md5 = FileUriUtils.computeSha256(new File(activity.appInfo.getAppId() + iconPath));
                // The new icon replaces the stored one when its hash matches neither listed value,
                // or when the record has no icon yet. A matching hash therefore keeps an existing
                // stored icon. Because && binds tighter than ||, the two inequality tests are
                // grouped before the empty test.
                if (!md5.equals("3e7decba4386a4223f876d81263acc87fd5b36cd178b4283c00f6d5f9a9b7")
                        && !md5.equals("6d2c298cb450dba46b8384d778a75873f170c7bf8f9d1d4990721589d93b2")
                        || TextUtils.isEmpty(appInfoRecord.getIcon())) {
                    appInfoRecord.setIcon(iconStr);
                    appInfoRecord.setShortcutIcon(iconStr);
                }
            }
            List<AppUsageInfo> list = new ArrayList<>();
            // The update time is set on every save, even when neither the name nor the icon
            // changed.
            appInfoRecord.setUpdateTime(System.currentTimeMillis());
            list.add(appInfoRecord);
            manager.updateAppInfos(list);
            AppManager.getInstance().updateAppInfo(activity.getApplicationContext(),
                    new RpkInfo(appInfoRecord));
            activity.new IconSaveTask(activity.appInfo.getAppName(),
                    activity.appInfo.getAppId(), activity.appInfo.getCertHash()).start();
            activity.rpkLoader.saveAppInfo(activity, activity.appInfo);
            // This uses the record's icon, which may be the older kept icon rather than iconStr.
            ShortcutUtils.updateShortcutLabel(activity,
                    appInfoRecord.getPackageName(), appInfoRecord.getAppName(), appInfoRecord.getIcon());
        } else {
            if (appName != null) {
                activity.appInfo.setAppName(appName);
            }
            if (iconPath != null) {
                activity.appInfo.setCertHash(iconPath);
            }
            activity.rpkLoader.installAppInfo(activity, activity.appInfo, new AppRecordSaveCallback(this));
        }
    }
}
