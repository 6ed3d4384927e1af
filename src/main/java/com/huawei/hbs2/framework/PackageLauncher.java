package com.huawei.hbs2.framework;

import android.content.Context;

import com.huawei.fastapp.DownloadCallback;
import com.huawei.fastapp.RpkDownloadManager;
import com.huawei.fastapp.DownloadTask;
import com.huawei.fastapp.HbsLogger;
import com.huawei.fastapp.LoadProfiler;
import com.huawei.fastapp.TraceCompat;
import com.huawei.hbs2.framework.downloadinservice.streamdownload.StreamInfo;

/**
 * receive request and generate download task
 *
 */
public class PackageLauncher {
    /**
     * receive request and generate download task unless a local cache exists
     *
     * @param context context
     * @param appId appId
     * @param pkgName pkgName
     * @param jsPath jsPath
     * @param url url
     * @param needUnzip needUnzip
     * @param cacheDir cacheDir
     * @param versionCode versionCode
     * @param hash hash
     * @param needUnzipAndNpk needUnzipAndNpk
     * @param streamInfo streamInfo
     */
    void startPackage(Context context, String appId, String pkgName, String jsPath, String url, boolean needUnzip,
                      String cacheDir, String versionCode, String hash, boolean needUnzipAndNpk,
                      StreamInfo streamInfo) {
        // Both checks return before beginSection, so these early exits leave no trace section
        // open.
        if (LoadProfiler.getInstance() == null || RpkDownloadManager.getInstance() == null) {
            HbsLogger.logError("startPackage: instance is null");
            return;
        }

        if (context == null) {
            HbsLogger.logError("startPackage: context is null");
            return;
        }

        String sectionName = "startPackage packageName:" + pkgName;
        TraceCompat.beginSection(sectionName);
        LoadProfiler.getInstance().logHbsError(sectionName);

        DownloadStatsReporter downloadCallback = new DownloadStatsReporter();

        // A valid cache for this version skips the download. downloadCallback is only handed to
        // the manager on the download path.
        if (RpkDownloadManager.isValidCacheDir(cacheDir, versionCode)) {
            HbsLogger.logWarn(pkgName + " has localCache, no need to download");
        } else {
            DownloadTask task = new DownloadTask();
            task.packageDir = jsPath;
            task.versionCode = versionCode;
            task.context = context;
            task.url = url;
            // needUnzip becomes forceUpdate, and needUnzipAndNpk becomes preload.
            task.forceUpdate = needUnzip;
            task.streamInfo = streamInfo;
            task.packageName = pkgName;
            task.appId = appId;
            task.setHash(hash);
            task.preload = needUnzipAndNpk;
            HbsLogger.logWarn("need to download rpk");
            RpkDownloadManager.getInstance().download(task, downloadCallback);
        }
        // Closes the section opened above on both branches.
        TraceCompat.endSection();
    }

    /**
     * cancel all by shutdown
     */
    void cancelAll() {
        // Does nothing if no manager instance exists.
        if (RpkDownloadManager.getInstance() != null) {
            RpkDownloadManager.getInstance().shutdown();
        }
    }

}
