/*
 * Wipes an app's local state. It clears in-memory and preference stores, deletes the cache, files,
 * private, database, shared_prefs and data directories, and clears the GRS preference file. clean
 * runs both steps for the normal context and then, on Android N and later, for the
 * device-protected storage context. Last it asks ActivityManager to clear the application user
 * data. One flag in GlobalConfigStore, with its timestamp, is read before the deletion and written
 * back after it, so that setting outlives the wipe.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.module.file.FileStorageHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.framework.common.PLSharedPreferences;

import java.io.File;

/**
 * 清理应用缓存、配置信息
 */
public class AppCleaner {
    private static final String TAG = "AppCleaner";

    /**
     * Name of the preference file that clearGrsCache empties; it is built from a fixed prefix and
     * a package string.
     */
    private static final String GRS_CONFIG_PREF = "share_pre_grs_conf" + "_" + "com.huawei.fastapp";

    /**
     * Clears the AppManager state and the stores it knows about first, before any files are
     * deleted.
     */
    private void clearPreferencesAndCaches(@NonNull Context context) {
        AppManager.getInstance().reset();

        CheckUpdatePreferences.getInstance(context).clear();
        FastAppPreferences.getInstance(context).clearAll();

        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
    }

    private void deleteAppDirectories(@NonNull Context context) {
        // Each directory is logged and then deleted, and the deletion result is logged. A null
        // directory is skipped by logDirectory, and its deletion result still goes to the log.
        File extCacheDir = context.getExternalCacheDir();
        logDirectory("extCacheDir", extCacheDir);
        FastLogUtils.d(TAG, "delete extCacheDir : " + FileStorageHelper.deleteGeneralFile(extCacheDir));

        File extFileDir = context.getExternalFilesDir(null);
        logDirectory("extFileDir", extFileDir);
        FastLogUtils.d(TAG, "delete extFileDir : " + FileStorageHelper.deleteGeneralFile(extFileDir));

        File cacheDir = context.getCacheDir();
        logDirectory("cacheDir", cacheDir);
        FastLogUtils.d(TAG, "delete cacheDir : " + FileStorageHelper.deleteGeneralFile(cacheDir));

        File fileDir = context.getFilesDir();
        logDirectory("fileDir", fileDir);
        FastLogUtils.d(TAG, "delete fileDir : " + FileStorageHelper.deleteGeneralFile(fileDir));

        File securityDir = context.getDir("security", Context.MODE_PRIVATE);
        logDirectory("security", securityDir);
        FastLogUtils.d(TAG, "delete security : " + FileStorageHelper.deleteGeneralFile(securityDir));

        File resourceDir = context.getDir("resource", Context.MODE_PRIVATE);
        logDirectory("resourceDir", resourceDir);
        FastLogUtils.d(TAG, "delete resourceDir : " + FileStorageHelper.deleteGeneralFile(resourceDir));

        File appDatabaseDir = context.getDir("database", Context.MODE_PRIVATE);
        logDirectory("appDatabaseDir", appDatabaseDir);
        FastLogUtils.d(TAG, "delete appDatabaseDir : " + FileStorageHelper.deleteGeneralFile(appDatabaseDir));

        // The database directory is found by asking for a database named "." and taking its
        // canonical path. A failure there leaves the path null, so nothing is deleted.
        File dbDir = context.getDatabasePath(".");
        String databasePath = null;
        if (dbDir != null) {
            try {
                databasePath = dbDir.getCanonicalPath();
            } catch (Exception e) {
                FastLogUtils.e(TAG, "getCanonicalPath exception");
            }

            if (!TextUtils.isEmpty(databasePath)) {
                // If the canonical path does not end in "databases", its last segment is cut off.
                // For example, "/data/data/pkg/databases/x" becomes "/data/data/pkg/databases".
                if (!databasePath.endsWith("databases")) {
                    databasePath = databasePath.substring(0, databasePath.lastIndexOf(File.separator));
                }
                logPath("databaseDir", databasePath);
                FastLogUtils.d(TAG, "delete databasePath :" + FileStorageHelper.deleteGeneralFile(new File(databasePath)));
            }
        }
        String dataDirPath = null;

        if (cacheDir != null) {
            String cacheDirPath = null;
            try {
                cacheDirPath = cacheDir.getCanonicalPath();
            } catch (Exception e) {
                FastLogUtils.e(TAG, "getCanonicalPath exception cacheDirPath");
            }

            if (!TextUtils.isEmpty(cacheDirPath)) {
                // The data directory is taken as the parent of the cache directory, e.g.
                // "/data/user/0/com.example.app/cache" gives "/data/user/0/com.example.app". It is
                // kept only when it ends with the package name; otherwise it is set to null and
                // the shared_prefs and pre-N data-dir deletions are skipped.
                dataDirPath = cacheDirPath.substring(0, cacheDirPath.lastIndexOf(File.separator));
                if (!dataDirPath.endsWith(context.getPackageName())) {
                    dataDirPath = null;
                }
                logPath("dataDirPath", dataDirPath);
            }
        }

        // The flag and its timestamp are read before shared_prefs and the data directory are
        // deleted, because the deletion may remove the store that holds them.
        boolean isActivelyStopProtocol = GlobalConfigStore.getInstance(context).getBoolean("activelyStopProtocol", false);
        long timestamp = 0;
        if (isActivelyStopProtocol) {
            timestamp = GlobalConfigStore.getInstance(context).getLong("activelyStopProtocolTimeStamp", 0);
        }
        FastLogUtils.d(TAG, "isActivelyStopProtocol :" + isActivelyStopProtocol);
        if (dataDirPath != null) {
            String shareprefPath = dataDirPath + File.separator + "shared_prefs";
            logPath("sharePrefDir", shareprefPath);
            FastLogUtils.d(TAG, "delete sharePrefDir : " + FileStorageHelper.deleteGeneralFile(new File(shareprefPath)));
        }

        // From Android N the platform gives the data directory directly. On older versions the
        // path derived from the cache directory is used, but only if it passed the package-name
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File dataDir = context.getDataDir();
            logDirectory("dataDir", dataDir);
            FastLogUtils.d(TAG, "delete dataDir : " + FileStorageHelper.deleteGeneralFile(dataDir));

        } else if (dataDirPath != null) {
            logPath("dataDirPath", dataDirPath);
            FastLogUtils.d(TAG, "delete dataDirPath : " + FileStorageHelper.deleteGeneralFile(new File(dataDirPath)));
        }
        clearGrsCache(context);
        // The flag and timestamp are written back only when the flag was true before the wipe. The
        // last log line reads the flag again to confirm it survived.
        if (isActivelyStopProtocol) {
            GlobalConfigStore.getInstance(context).putBoolean("activelyStopProtocol", true);
            GlobalConfigStore.getInstance(context).putLong("activelyStopProtocolTimeStamp", timestamp);
        }
        FastLogUtils.d(TAG, "isActivelyStopProtocol :" + GlobalConfigStore.getInstance(context).getBoolean("activelyStopProtocol", false));

    }

    /**
     * 清理grs的本地配置
     */
    private void clearGrsCache(@NonNull Context context) {
        FastLogUtils.d(TAG, "clear grs cache:" + GRS_CONFIG_PREF);
        // Opens the GRS preference file by name and empties it.
        PLSharedPreferences mPlp = new PLSharedPreferences(
                context,
                GRS_CONFIG_PREF
        );
        mPlp.clear();
    }

    private void logDirectory(String key, File file) {
        if (file != null) {
            FastLogUtils.d(TAG, "logFilePath f : " + key + ",file:"
                + FileUriUtils.getCanonicalPathOrNull(file));
        }
    }

    private void logPath(String key, String path) {
        FastLogUtils.d(TAG, "logFilePath s : " + key + ",file:" + path);
    }

    /**
     * 清理应用配置信息和应用程序相关文件。
     *
     * @param context 上下文
     */
    public synchronized void clean(@NonNull Context context) {
        // Preferences are cleared before the directories are deleted. The same two steps are
        // repeated for the device-protected context.
        clearPreferencesAndCaches(context);
        deleteAppDirectories(context);
        // Device-protected storage exists only from Android N. A failure while clearing it is
        // logged and does not stop the final step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Context deviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
                if (deviceProtectedStorageContext != null) {
                    clearPreferencesAndCaches(deviceProtectedStorageContext);
                    deleteAppDirectories(deviceProtectedStorageContext);
                }
            } catch (Exception ignored) {
                FastLogUtils.e(TAG, "clean protect exception.");
            }
        }
        // The system-wide clear of user data runs last, after the manual cleanup, and only if the
        // service really is an ActivityManager.
        Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (systemService instanceof ActivityManager) {
            ((ActivityManager)systemService).clearApplicationUserData();
        }
    }
}
