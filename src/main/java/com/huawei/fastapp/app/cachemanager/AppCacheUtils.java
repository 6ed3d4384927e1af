/*
 * Clears and measures per-package storage for hosted apps, and holds the checks that decide when a
 * cache clean may run. Each clean method checks the context and package name, resolves one
 * directory through AppFileUtils and passes it to the recursive deleteFile; several also sweep the
 * package's entries out of a shared "games" folder. The size methods add up FileStorageHelper
 * folder sizes over the same directories, plus database files and game files picked out by the two
 * file-name matchers. Clean and size paths pair up: deleteUserGameFiles with getUserGameFilesSize,
 * and deleteUserGameDbFiles with getUserGameDbSize. The daily gate and the ActivityManager checks
 * at the end are used to decide whether cleanup should happen now.
 */
package com.huawei.fastapp.app.cachemanager;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.api.module.devices.DevicePropertyCache;
import com.huawei.fastapp.api.module.file.FileStorageHelper;
import com.huawei.fastapp.app.storage.dpreference.PreferenceStore;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppCacheUtils {

    private static final String TAG = "CacheManager";

    private static final String DEV_PACKAGE_NAME = "com.huawei.fastapp.dev";

    private static final String RPK_LOADER_ENTRY = "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";

    private static final String PAGE_LOADER_ENTRY = "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry";

    /**
     * Minimum gap between cache cleans, in milliseconds, because it is compared against
     * differences of System.currentTimeMillis; 86,400,000 ms is 24 hours.
     */
    private static final Long CHECK_INTERVAL = 86400000L;

    /**
     * Drops the package's entry in DevicePropertyCache and then deletes its cache directory; the
     * returned value reflects only the directory deletion.
     */
    public static boolean cleanAppCache(Context context, String pkgName) {
        boolean isResult = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return isResult;
        }
        DevicePropertyCache.getInstance().removeDeviceCache(pkgName);
        FastAppLog.debug(TAG, "cleanAppCache: pkgName=" + pkgName);
        // deleteFile returns false for a directory that does not exist, so a package that never
        // wrote a cache reports false here.
        isResult = deleteFile(AppFileUtils.getCacheDir(context, pkgName, false));
        return isResult;
    }

    /**
     * Returns true only when both the main and the web database were deleted;
     * Context.deleteDatabase returns false for a database that does not exist, so a package with
     * only one of them reports false. Game database files are removed along the way but never
     * affect the result.
     */
    public static boolean cleanAppDatabase(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }

        // clean database: "app.xxx.xxx.db"
        final String appDBName = "app." + pkgName + ".db";
        FastAppLog.debug(TAG, "cleanAppDataBase: appDBName=" + appDBName);
        boolean isDatabaseCleaned = context.deleteDatabase(appDBName);

        // clean the game database files in the "games" dir
        deleteUserGameDbFiles(context, pkgName);

        // clean database: "app.xxx.xxx.web.db"
        final String appWebDBName = "app." + pkgName + ".web.db";
        boolean isWebDatabaseCleaned = context.deleteDatabase(appWebDBName);
        return isDatabaseCleaned && isWebDatabaseCleaned;
    }

    public static boolean cleanAppFiles(Context context, String pkgName) {
        boolean isResult = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return isResult;
        }

        FastAppLog.debug(TAG, "cleanAppFiles: pkgName=" + pkgName);
        isResult = deleteFile(AppFileUtils.getFilesDir(context, pkgName, false));
        return isResult;
    }

    /**
     * Sweeps the package's entries from the "games" folder under the external files engine
     * directory, then deletes the package's external cache engine directory; only that second
     * deletion decides the returned value.
     */
    public static boolean cleanAppDataDir(Context context, String pkgName) {
        boolean isResult = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return isResult;
        }
        File dataDir = AppFileUtils.getExternalCacheEngineDir(context, pkgName, false);
        cleanGameFilesInGamesDir(context, pkgName);
        isResult = deleteFile(dataDir);
        return isResult;
    }

    /**
     * Same pattern as cleanAppDataDir, applied to the package's external cache directory.
     */
    public static boolean cleanAppPrivateDir(Context context, String pkgName) {
        boolean isResult = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return isResult;
        }
        File dataPrivateDir = AppFileUtils.getExternalCacheDir(context, pkgName, false);
        cleanGameFilesInGamesDir(context, pkgName);
        isResult = deleteFile(dataPrivateDir);
        return isResult;
    }

    /**
     * Same pattern as cleanAppDataDir, applied to the package's external files engine directory.
     */
    public static boolean cleanAppMassFiles(Context context, String pkgName) {
        boolean isResult = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return isResult;
        }
        FastAppLog.debug(TAG, "cleanAppMassFiles: pkgName=" + pkgName);
        File massDir = AppFileUtils.getExternalFilesEngineDir(context, pkgName, false);
        cleanGameFilesInGamesDir(context, pkgName);
        isResult = deleteFile(massDir);
        return isResult;

    }

    /**
     * Same pattern as cleanAppDataDir, applied to the package's external files directory.
     */
    public static boolean cleanAppLargeFiles(Context context, String pkgName) {
        boolean isResult = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return isResult;
        }
        FastAppLog.debug(TAG, "cleanAppMassFiles: pkgName=" + pkgName);
        File largeDir = AppFileUtils.getExternalFilesDir(context, pkgName, false);
        cleanGameFilesInGamesDir(context, pkgName);
        isResult = deleteFile(largeDir);
        return isResult;
    }

    /**
     * Like cleanAppCache, it drops the cached device properties first, but it deletes the cache
     * engine directory instead of the cache directory.
     */
    public static boolean cleanAppCacheDir(Context context, String pkgName) {
        boolean isResult = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return isResult;
        }
        DevicePropertyCache.getInstance().removeDeviceCache(pkgName);
        FastAppLog.debug(TAG, "cleanAppCache: pkgName=" + pkgName);
        isResult = deleteFile(AppFileUtils.getCacheEngineDir(context, pkgName, false));
        return isResult;
    }

    /**
     * Deletes only the files engine directory; no "games" sweep is done here.
     */
    public static boolean cleanAppFilesDir(Context context, String pkgName) {
        boolean isResult = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return isResult;
        }
        FastAppLog.debug(TAG, "cleanAppFiles: pkgName=" + pkgName);
        isResult = deleteFile(AppFileUtils.getFilesEngineDir(context, pkgName, false));
        return isResult;
    }

    public static boolean cleanAppResource(Context context, String pkgName) {
        boolean isResult = false;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return isResult;
        }
        FastAppLog.debug(TAG, "cleanAppResource: pkgName=" + pkgName);
        isResult = deleteFile(AppFileUtils.getResourceDir(context, pkgName, false));
        return isResult;
    }

    /**
     * clean guest game cache dir of the package
     * and the matching files in the "games" dir
     *
     * @param context the context
     * @param gamePkg the gamePkg
     */
    public static void cleanGuestGameCache(Context context, String gamePkg) {
        // Callers must pass a non-null context and package name, because nothing is checked here.
        // The "games" folder searched here sits under the external cache engine directory, not
        // under the external files engine directory that cleanGameFilesInGamesDir uses.
        boolean isCacheCleaned = deleteFile(AppFileUtils.getExternalCacheEngineDir(context, gamePkg, false));
        FastAppLog.info(TAG, " clean guest game cache : " + isCacheCleaned);
        File filesDir = AppFileUtils.getExternalCacheEngineDir(context, "games", false);
        deleteUserGameFiles(gamePkg, filesDir);
    }

    /**
     * clean game files of the package in "games" dir
     *
     * @param context the context
     * @param gamePkg the gamePkg
     */
    private static void cleanGameFilesInGamesDir(Context context, String gamePkg) {
        // Shared by the four external-directory clean methods, so each one removes the same
        // "games" entries whichever directory it then deletes.
        File gamesDir = AppFileUtils.getExternalFilesEngineDir(context, "games", false);
        deleteUserGameFiles(gamePkg, gamesDir);
    }

    /**
     * delete game db files
     * clean game files: "xxx.xxx.xxx.db" and "xxx.xxx.xxx.db-journal"
     *
     * @param context the context
     * @param gamePkg the gamePkg
     */
    private static void deleteUserGameDbFiles(Context context, String gamePkg) {
        String databaseRootPath = "";
        try {
            databaseRootPath = context.getDatabasePath(".").getCanonicalPath();
        } catch (IOException e1) {
            FastAppLog.error(TAG, "deleteUserGameDBFile IOException ");
        }
        // getDatabasePath(".") canonicalises to the databases directory itself. Cutting at its
        // last separator gives that directory's parent, so "/root/databases" becomes
        // "/root/games", a sibling folder.
        String gameDatabasePath = databaseRootPath.substring(0, databaseRootPath.lastIndexOf(File.separator))
            + File.separator + "games";
        File appDatabaseFilesParentDir = new File(gameDatabasePath);
        // There is nothing to delete when the folder is missing or is a plain file.
        if (!appDatabaseFilesParentDir.exists() || appDatabaseFilesParentDir.isFile()) {
            return;
        }
        File[] files = appDatabaseFilesParentDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            // Only top-level entries are checked. An entry matches when isGuestGameFileOf finds
            // the package name plus ".db" or ".db-journal" as the remainder of its name.
            if (isGuestGameFileOf(gamePkg + ".db", fileName)
                || isGuestGameFileOf(gamePkg + ".db-journal", fileName)) {
                deleteFile(file);
            }
        }
    }

    /**
     * Adds the package cache directory to getGameCacheSize. Invalid input gives 0 rather than an
     * error.
     */
    public static long getAppCacheSize(Context context, String pkgName) {
        long cacheSize = 0;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return cacheSize;
        }
        FastAppLog.debug(TAG, "getDataSize: pkgName=" + pkgName);
        File cacheDir = AppFileUtils.getCacheDir(context, pkgName, false);
        if (cacheDir != null) {
            cacheSize += FileStorageHelper.getFolderSize(cacheDir);
        }
        FastAppLog.debug(TAG, "getAppCacheSize cacheDirSize=" + cacheSize);

        // add the game cache size
        cacheSize += getGameCacheSize(context, pkgName);
        return cacheSize;
    }

    /**
     * Sums twelve separately measured parts: the files, files engine, cache and cache engine
     * directories; the external cache engine, external cache, external files engine and external
     * files directories; matching entries in two "games" folders; the two app databases; and game
     * database files. Several of these directories are also counted by getAppCacheSize.
     */
    public static long getAppDataSize(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        FastAppLog.debug(TAG, "getDataSize: pkgName=" + pkgName);
        long filesDirSize = 0;
        File filesDir = AppFileUtils.getFilesDir(context, pkgName, false);
        if (filesDir != null) {
            filesDirSize += FileStorageHelper.getFolderSize(filesDir);
        }

        File privateDir = AppFileUtils.getFilesEngineDir(context, pkgName, false);
        long privateDirSize = 0;
        if (privateDir != null) {
            privateDirSize += FileStorageHelper.getFolderSize(privateDir);
        }

        long cacheDirSize = 0;
        File cacheDir = AppFileUtils.getCacheDir(context, pkgName, false);
        if (cacheDir != null) {
            cacheDirSize += FileStorageHelper.getFolderSize(cacheDir);
        }

        long appCacheSize = 0;
        File appCacheDir = AppFileUtils.getCacheEngineDir(context, pkgName, false);
        if (appCacheDir != null) {
            appCacheSize += FileStorageHelper.getFolderSize(appCacheDir);
        }

        long dataSize = 0;
        File dataDir = AppFileUtils.getExternalCacheEngineDir(context, pkgName, false);
        if (dataDir != null) {
            dataSize += FileStorageHelper.getFolderSize(dataDir);
        }

        long dataPrivateSize = 0;
        File dataPrivateDir = AppFileUtils.getExternalCacheDir(context, pkgName, false);
        if (dataPrivateDir != null) {
            dataPrivateSize += FileStorageHelper.getFolderSize(dataPrivateDir);
        }

        long massDirSize = 0;
        File massDir = AppFileUtils.getExternalFilesEngineDir(context, pkgName, false);
        if (massDir != null) {
            massDirSize += FileStorageHelper.getFolderSize(massDir);
        }

        long largeDirSize = 0;
        File largeDir = AppFileUtils.getExternalFilesDir(context, pkgName, false);
        if (largeDir != null) {
            largeDirSize += FileStorageHelper.getFolderSize(largeDir);
        }

        // size of user game files
        long userGameFilesSize =
            getUserGameFilesSize(pkgName, AppFileUtils.getExternalFilesEngineDir(context, "games", false));
        FastAppLog.info(TAG, " game user File size : " + userGameFilesSize);
        // Uses the same isUserGameFileOf matcher as the sum above, but over the "games" folder
        // under the external files directory rather than under the files engine one.
        long guestGameFilesSize =
            getUserGameFilesSize(pkgName, AppFileUtils.getExternalFilesDir(context, "games", false));

        // size of the app databases
        long dbSize = getDatabaseFileSize(context, "app." + pkgName + ".db")
            + getDatabaseFileSize(context, "app." + pkgName + ".web.db");

        // size of user game database files
        long userGameDbSize = getUserGameDbSize(context, pkgName);

        // The log shows only four of the twelve parts; the returned total includes all of them.
        FastAppLog.debug(TAG, "getDataSize: filesDirSize=" + filesDirSize + ",cacheDirSize=" + cacheDirSize
            + ", massDirSize=" + massDirSize + ",dbSize=" + dbSize);

        return filesDirSize + cacheDirSize + massDirSize + dbSize + userGameFilesSize + userGameDbSize + privateDirSize
            + appCacheSize + largeDirSize + guestGameFilesSize + dataSize + dataPrivateSize;
    }

    /**
     * Resolves the name inside the app's database directory and measures it with getFolderSize.
     * The canonical-path lookup only feeds the log, so its IOException does not change the result.
     */
    private static long getDatabaseFileSize(Context context, String databasePath) {
        long cacheSize = 0;
        File databaseFile = context.getDatabasePath(databasePath);
        if (databaseFile != null) {
            try {
                FastAppLog.debug(TAG,
                    "databaseFile PATH=" + databaseFile.getCanonicalPath() + ",isExist=" + databaseFile.exists());
            } catch (IOException e) {
                FastAppLog.debug(TAG, "databaseFile getCanonicalPath IOException");
            }
            cacheSize += FileStorageHelper.getFolderSize(databaseFile);
        }
        return cacheSize;
    }

    /**
     * The game cache has three parts: the package's external cache engine directory, its matching
     * entries in the "games" folder under the external cache engine directory, and the package's
     * external cache directory.
     */
    private static long getGameCacheSize(Context context, String pkgName) {
        long cacheSize = 0;
        long gameCacheSize = 0;
        long guestGameCacheOldSize = 0;

        File cacheDir = AppFileUtils.getExternalCacheEngineDir(context, pkgName, false);
        if (cacheDir != null) {
            gameCacheSize += FileStorageHelper.getFolderSize(cacheDir);
        }

        File filesDir = AppFileUtils.getExternalCacheEngineDir(context, "games", false);
        cacheSize += getUserGameFilesSize(pkgName, filesDir);

        File guestGameFile = AppFileUtils.getExternalCacheDir(context, pkgName, false);
        if (guestGameFile != null) {
            guestGameCacheOldSize += FileStorageHelper.getFolderSize(guestGameFile);
        }
        FastAppLog.debug(TAG, "getGameCacheSize　=" + gameCacheSize + " userGameCacheSize　＝" + cacheSize
            + "guestGameCacheOldSize =" + guestGameCacheOldSize);
        return gameCacheSize + cacheSize + guestGameCacheOldSize;
    }

    /**
     * Scans only the top level of the folder and measures each matching entry whole with
     * getFolderSize. A null, missing or non-directory folder, or a listing that returns null,
     * gives 0.
     */
    private static long getUserGameFilesSize(String pkgName, File filesDir) {
        long userGameCacheSize = 0;
        if (filesDir == null || !filesDir.exists() || filesDir.isFile()) {
            return userGameCacheSize;
        }
        File[] files = filesDir.listFiles();
        if (files == null) {
            return userGameCacheSize;
        }
        for (File file : files) {
            if (isUserGameFileOf(pkgName, file.getName())) {
                userGameCacheSize += FileStorageHelper.getFolderSize(file);
            }
        }
        return userGameCacheSize;
    }

    /**
     * Same scan as getUserGameFilesSize, but deletes each match instead; whether a single deletion
     * succeeds is ignored.
     */
    private static void deleteUserGameFiles(String pkgName, File filesDir) {
        if (filesDir == null || !filesDir.exists() || filesDir.isFile()) {
            return;
        }
        File[] files = filesDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isUserGameFileOf(pkgName, file.getName())) {
                deleteFile(file);
            }
        }
    }

    // true if the part of the name after the first dot equals pkgName
    private static boolean isUserGameFileOf(String pkgName, String fileName) {
        // Example: "123.com.example.game" has the first segment "123", which leaves
        // "com.example.game" after the first dot and so matches that package name. A name with no
        // dot, or one that starts with a dot, never matches.
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(pkgName)) {
            boolean isShorter = fileName.split("\\.").length > 1;
            if (isShorter && !TextUtils.isEmpty(fileName.split("\\.")[0])) {
                String fileNameSuffix = fileName.substring(fileName.split("\\.")[0].length() + 1);
                if (!TextUtils.isEmpty(fileNameSuffix) && fileNameSuffix.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    // compares the rest of the name, after skipping the second segment's length plus five characters, with pkgName
    private static boolean isGuestGameFileOf(String pkgName, String fileName) {
        // Needs at least three dot-separated parts and a non-empty second part. For
        // "x.ab.c.com.app.db" the second part "ab" gives offset 2 + 5 = 7, which leaves
        // "com.app.db"; that matches package "com.app" plus ".db".
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(pkgName)) {
            boolean isShorter = fileName.split("\\.").length > 2;
            if (isShorter && !TextUtils.isEmpty(fileName.split("\\.")[1])) {
                String splitFileName = fileName.split("\\.")[1];
                String fileNameSuffix =
                    fileName.substring(splitFileName.length() + 5);
                if (!TextUtils.isEmpty(fileNameSuffix) && fileNameSuffix.equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same folder derivation and matching as deleteUserGameDbFiles, but it sums sizes instead of
     * deleting.
     */
    private static long getUserGameDbSize(Context context, String pkgName) {
        long userGameDbSize = 0;
        String databaseRootPath = "";
        try {
            databaseRootPath = context.getDatabasePath(".").getCanonicalPath();
        } catch (IOException e) {
            FastAppLog.error(TAG, "getUserGameDBSize getCanonicalPath IOException");
        }
        String gameDatabasePath = databaseRootPath.substring(0, databaseRootPath.lastIndexOf(File.separator))
            + File.separator + "games";
        File appDatabaseFilesParentDir = new File(gameDatabasePath);
        if (appDatabaseFilesParentDir.exists() && !appDatabaseFilesParentDir.isFile()) {
            File[] files = appDatabaseFilesParentDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName();
                    if (isGuestGameFileOf(pkgName + ".db", fileName)
                        || isGuestGameFileOf(pkgName + ".db-journal", fileName)) {
                        userGameDbSize += FileStorageHelper.getFolderSize(file);
                    }
                }
            }
        }
        FastAppLog.info(TAG, " get user game db size : " + userGameDbSize);
        return userGameDbSize;
    }

    /**
     * Reads the last check time from the "FastAppPrefs" store. The default is 0, so a device that
     * never stored a time qualifies at once. This method never writes the time back. Example: a
     * stored 1,000 and a current 86,401,000 give a gap of 86,400,000, which meets the interval and
     * returns true.
     */
    public static boolean shouldCleanCache(Context context) {
        final long currentTime = System.currentTimeMillis();
        final PreferenceStore preferenceStore = new PreferenceStore(context, "FastAppPrefs");
        final long lastCheckTime = preferenceStore.getLong("cache_clean_check_time", 0);
        FastAppLog.error(TAG, "needUpdate currentTime " + currentTime + " lastCheckTime " + lastCheckTime);
        return (currentTime - lastCheckTime) >= CHECK_INTERVAL;
    }

    /**
     * Deletes depth-first, children before the directory, because File.delete fails on a non-empty
     * directory. It stops at the first child that fails, returns false and leaves the remaining
     * entries in place. A null or missing file also gives false.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            FastAppLog.error(TAG, "deleteFile: the file is null or not exist!");
            return false;
        }

        // File pattern
        if (file.isFile()) {
            return file.delete();
        }

        // Directory pattern
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error; in that case the directory deletion is still
            // tried.
            if (files == null || files.length == 0) {
                return file.delete();
            }

            for (File f : files) {
                if (!deleteFile(f)) {
                    return false;
                }
            }
            return file.delete();
        }

        FastAppLog.debug(TAG, "Other cases.");
        return false;
    }

    /**
     * Returns true when any running process whose name starts with the host app's prefix reports
     * foreground importance. It returns false when the activity service is unavailable or the
     * process list is null or empty.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = null;
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (service instanceof ActivityManager) {
            am = (ActivityManager) service;
        } else {
            FastAppLog.error(TAG, "obj cannot cast ActivityManager");
        }
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || processes.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {                         // 获得运行期进程
            // startsWith also matches processes whose names add a suffix after this prefix.
            if (appProcess.processName.startsWith("com.huawei.fastapp.app")) {
                if (appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {                    // 前台运行进程
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans up to 100 running tasks and returns true if any task's top activity belongs to the dev
     * package and its class name starts with either loader entry name. Any class whose name
     * extends one of those entry names also matches.
     */
    public static boolean isGameTopActivity(Context context) {
        if (context == null) {
            FastAppLog.error(TAG, "context is null. Return false.");
            return false;
        }

        ActivityManager am = null;
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (service instanceof ActivityManager) {
            am = (ActivityManager) service;
        }
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
        if (taskList == null || taskList.isEmpty()) {
            return false;
        }

        for (ActivityManager.RunningTaskInfo appTask : taskList) {
            final boolean isGameTopActivity = DEV_PACKAGE_NAME.equals(appTask.topActivity.getPackageName())
                    && (appTask.topActivity.getClassName().startsWith(RPK_LOADER_ENTRY)
                    || appTask.topActivity.getClassName().startsWith(PAGE_LOADER_ENTRY));
            if (isGameTopActivity) {
                FastAppLog.debug(TAG, "topActivity=" + appTask.topActivity);
                return true;
            }
        }
        return false;
    }
}
