/*
 * Deletes and measures the per-package storage of apps run by the host: internal cache, files,
 * preference and resource directories, external cache and files directories, named databases, and
 * entries in shared "games" folders whose names end with the package name. Each clean method
 * rejects a null context or empty package name, resolves one directory through AppFileUtils and
 * hands it to deleteFileRecursive, while the size methods sum FileStorageHelper.getFolderSize over
 * the same locations. Shared game entries are picked by matchesAfterFirstSegment for file folders
 * and isDbFileMatch for database files. Daily throttling reads timestamps from the "FastAppPrefs"
 * store, where InstalledAppCacheManagerTask writes the "cache_clean_check_time" that needsUpdate
 * reads.
 */
package com.huawei.fastapp.app.cachemanager;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.api.module.devices.DevicePropertyCache;
import com.huawei.fastapp.api.module.file.FileStorageHelper;
import com.huawei.fastapp.app.storage.dpreference.DPreferenceWrapper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
* App Cache Manager.
*
*/
public class CacheManager {
    private static final String LOG_TAG = "CacheManager";

    /**
     * Class-name prefixes that isGameTopActivity compares against the top activity of each running
     * task.
     */
    private static final String RPK_LOADER_ACTIVITY_ENTRY_CLASS_NAME =
            "com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry";
    private static final String PAGE_LOADER_ACTIVITY_ENTRY_CLASS_NAME =
            "com.huawei.fastapp.app.processManager.PageLoaderActivityEntry";

    /**
     * 86,400,000 ms. shouldCheckShortcut and needsUpdate return true once at least this much time
     * has passed since the stored check time.
     */
    private static final Long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24L;

    /**
     * True when the file name, with its first dot-separated segment and that dot removed, equals
     * the package name. For example, "123.com.example.game" with package "com.example.game" has
     * "123" as its first segment, and the substring from index 4 is "com.example.game", so it
     * matches. Names without a dot, names with an empty first segment such as ".x", and empty
     * inputs never match.
     */
    private static boolean matchesAfterFirstSegment(String gamePkg, String fileName) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(gamePkg)) {
            return false;
        }
        String[] fileSegments = fileName.split("\\.");
        if (fileSegments.length <= 1 || TextUtils.isEmpty(fileSegments[0])) {
            return false;
        }
        String nameWithoutFirstSegment = fileName.substring(fileSegments[0].length() + 1);
        return !TextUtils.isEmpty(nameWithoutFirstSegment) && nameWithoutFirstSegment.equals(gamePkg);
    }

    /**
     * if equal one day it need check short cut.
     *
     * @param context Context
     * @return should to check short cut
     */
    public static boolean shouldCheckShortcut(Context context) {
        // A missing stored time reads as 0, so the first call returns true. The method only reads
        // the timestamp, so the caller must store a new one to restart the interval. A clock set
        // earlier than the stored time gives a negative difference and returns false.
        long currentTime = System.currentTimeMillis();
        DPreferenceWrapper preferenceWrapper = new DPreferenceWrapper(context, "FastAppPrefs");
        long lastCheckTime = preferenceWrapper.getLong("clean_short_cut_check_time", 0L);
        FastLogUtils.d(LOG_TAG, "shouldCheckShortcut currentTime " + currentTime + " lastCheckTime " + lastCheckTime);
        if (currentTime - lastCheckTime >= ONE_DAY_MILLIS) {
            return true;
        }
        return false;
    }

    /**
     * 清除应用缓存数据，cache数据
     *
     * @param context  上下文
     * @param pkgName  应用包名
     * @return 是否删除成功
     */
    public static boolean cleanAppCache(Context context,String pkgName){
        // Drops the in-memory device property cache for the package before deleting the cache
        // directory. The result reflects only the directory deletion, so it is false when that
        // directory does not exist.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        DevicePropertyCache.getInstance().removeDeviceCache(pkgName);
        FastLogUtils.d(LOG_TAG, "cleanAppCache: pkgName=" + pkgName);
        File cacheDir = AppFileUtils.getCacheEngineDir(context, pkgName, false);
        return deleteFileRecursive(cacheDir);
    }

    /**
     * Deletes "app.<pkg>.db", then the package's files in the sibling "games" database folder,
     * then "app.<pkg>.web.db". The method returns true only when both named databases report
     * deletion; the result of the games-folder cleanup is ignored.
     */
    public static boolean cleanAppDataBase(Context context,String pkgName){
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // database数据库
        String appDBName = "app." + pkgName + ".db";
        FastLogUtils.d(LOG_TAG, "cleanAppDataBase: appDBName=" + appDBName);
        boolean appDbCleAResult = context.deleteDatabase(appDBName);
        // 游戏用户面数据库
        deleteUserGameDbFiles(context, pkgName);
        // webview database
        String webDbName = "app." + pkgName + ".web.db";
        boolean isClearWebDatabase = context.deleteDatabase(webDbName);
        return appDbCleAResult && isClearWebDatabase;
    }

    /**
     * 清除引擎缓存数据，files数据
     *
     * @param context  上下文
     * @param pkgName  应用包名
     * @return 是否删除成功
     */
    public static boolean cleanAppFiles(Context context,String pkgName){
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        FastLogUtils.d(LOG_TAG, "cleanAppFiles: pkgName=" + pkgName);
        File filesDir = AppFileUtils.getFilesEngineDir(context, pkgName, false);
        return deleteFileRecursive(filesDir);
    }

    /**
     * Deletes the external engine cache directory and also removes the package's entries from the
     * external engine files "games" folder. Only the directory deletion decides the returned
     * value.
     */
    public static boolean cleanAppGameGuestFiles(Context context,String pkgName){
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        FastLogUtils.d(LOG_TAG, "cleanAppGameGuestFiles: pkgName=" + pkgName);

        File cacheDir = AppFileUtils.getExternalCacheEngineDir(context, pkgName, false);
        cleanUserGameMassFiles(context, pkgName);
        return deleteFileRecursive(cacheDir);
    }

    /**
     * 清理游戏老版本的外存缓存
     *
     * @param context  上下文
     * @param pkgName  应用包名
     * @return 是否删除成功
     */
    public static boolean cleanAppGameGuestOldFiles(Context context,String pkgName){
        // Same pattern as cleanAppGameGuestFiles, but for the plain external cache directory
        // rather than the engine one. The games-folder cleanup result is again ignored.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        FastLogUtils.d(LOG_TAG, "cleanAppGameGuestOldFiles: pkgName=" + pkgName);
        File cacheDir = AppFileUtils.getExternalCacheDir(context, pkgName, false);
        cleanUserGameMassFiles(context, pkgName);
        return deleteFileRecursive(cacheDir);
    }

    /**
     * 清除files/引擎用户面资源数据
     *
     * @param context  上下文
     * @param pkgName  应用包名
     * @return 是否删除成功
     */
    public static boolean cleanAppMassFiles(Context context,String pkgName){
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        FastLogUtils.d(LOG_TAG, "cleanAppMassFiles: pkgName=" + pkgName);
        // The games-folder cleanup runs before the directory is deleted, and only the directory
        // deletion decides the result.
        File massDir = AppFileUtils.getExternalFilesEngineDir(context, pkgName, false);
        cleanUserGameMassFiles(context, pkgName);
        return deleteFileRecursive(massDir);
    }

    /**
     * 清除files用户面资源数据
     *
     * @param context  上下文
     * @param pkgName  应用包名
     * @return 是否删除成功
     */
    public static boolean cleanAppExternalFiles(Context context,String pkgName){
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        FastLogUtils.d(LOG_TAG, "cleanAppMassFiles: pkgName=" + pkgName);
        // The games cleanup targets the external engine files "games" folder, as in the other
        // external clean methods, while the deleted directory is the plain external files
        // directory.
        File filesDir = AppFileUtils.getExternalFilesDir(context, pkgName, false);
        cleanUserGameMassFiles(context, pkgName);
        return deleteFileRecursive(filesDir);
    }

    /**
     * 清除引擎缓存数据，cache数据
     *
     * @param context  上下文
     * @param pkgName  应用包名
     * @return 是否删除成功
     */
    public static boolean cleanAppEngineCache(Context context,String pkgName){
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // Like cleanAppCache, this clears the device property cache first, but it then deletes the
        // plain cache directory instead of the engine cache directory.
        DevicePropertyCache.getInstance().removeDeviceCache(pkgName);
        FastLogUtils.d(LOG_TAG, "cleanAppCache: pkgName=" + pkgName);
        File cacheDir = AppFileUtils.getCacheDir(context, pkgName, false);
        return deleteFileRecursive(cacheDir);
    }

    /**
     * 清除应用缓存数据，files数据
     *
     * @param context  上下文
     * @param pkgName  应用包名
     * @return 是否删除成功
     */
    public static boolean cleanAppFilesDir(Context context,String pkgName){
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        FastLogUtils.d(LOG_TAG, "cleanAppFiles: pkgName=" + pkgName);
        File filesDir = AppFileUtils.getFilesDir(context, pkgName, false);
        return deleteFileRecursive(filesDir);
    }

    /**
     * 清除pref缓存数据
     *
     * @param context  上下文
     * @param pkgName  应用包名
     * @return 是否删除成功
     */
    public static boolean cleanAppPref(Context context,String pkgName){
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        FastLogUtils.d(LOG_TAG, "cleanAppPref: pkgName=" + pkgName);
        File pref = AppFileUtils.getPrefDir(context, pkgName, false);
        return deleteFileRecursive(pref);
    }

    /**
     * 清除资源数据
     *
     * @param context  上下文
     * @param pkgName  应用包名
     * @return return result
     */
    public static boolean cleanAppResource(Context context,String pkgName){
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        FastLogUtils.d(LOG_TAG, "cleanAppResource: pkgName=" + pkgName);
        File resource = AppFileUtils.getResourceDir(context, pkgName, false);
        return deleteFileRecursive(resource);
    }

    /**
     * clean game cache.
     *
     * @param context Context
     * @param pkgName PackageName
     */
    public static void cleanGuestGameCache(Context context,String pkgName){
        // The result of deleting the external engine cache directory is only logged. The package's
        // entries in the external engine cache "games" folder are removed afterwards, whatever
        // that result was.
        boolean cleanRet = deleteFileRecursive(AppFileUtils.getExternalCacheEngineDir(context, pkgName, false));
        FastLogUtils.i(LOG_TAG, " clean guest game cache : " + cleanRet);

        File userGameDir = AppFileUtils.getExternalCacheEngineDir(context, "games", false);

        deleteMatchingFiles(pkgName, userGameDir);
    }

    /**
     * 清除用户面游戏数据
     *
     * @param context  上下文
     * @param pkgName  应用包名
     */
    private static void cleanUserGameMassFiles(Context context,String pkgName) {
        // This helper is shared by the four external clean methods, and its deletion results are
        // not reported to them.
        File userGameDir = AppFileUtils.getExternalFilesEngineDir(context, "games", false);

        deleteMatchingFiles(pkgName, userGameDir);
    }

    /**
     * Depth-first delete. A file is deleted directly. A directory has its children deleted before
     * itself, because File.delete fails on a non-empty directory. The walk returns false at the
     * first child that fails, leaving later siblings and the directory in place. A null or missing
     * path returns false, and so does a path that is neither a file nor a directory.
     */
    public static boolean deleteFileRecursive(File file) {
        boolean result = false;
        if (file == null || !file.exists()) {
            FastLogUtils.e(LOG_TAG, "deleteFile: the file is null or not exist!");
            return result;
        }
        if (file.isFile()){
            result = file.delete();
        } else if (file.isDirectory()){
            File[] childFile = file.listFiles();
            // listFiles gives null when the directory cannot be listed; deleting the directory
            // itself is then attempted, and that succeeds only if it is actually empty.
            if (childFile == null || childFile.length == 0) {
                result = file.delete();
            } else {
                for (File f : childFile) {
                    boolean ret = deleteFileRecursive(f);
                    if(!ret){
                        return false;
                    }
                }
                result = file.delete();
            }
        } else {
            FastLogUtils.d(LOG_TAG,"Other cases.");
        }
        return result;
    }

    /**
     * Builds a sibling of the database directory by cutting the last component of its canonical
     * path and appending "games"; for example "a/b/databases" becomes "a/b/games". Each direct
     * child whose name passes isDbFileMatch for "<pkg>.db" or "<pkg>.db-journal" is deleted, and
     * the deletion results are ignored.
     */
    private static void deleteUserGameDbFiles(Context context,String pkgName) {
        String path = "";
        try {
            path = context.getDatabasePath(".").getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(LOG_TAG,"deleteUserGameDBFile IOException ");
        }

        int len = path.lastIndexOf(File.separator);
        String prv = path.substring(0, len);
        prv += (File.separator + "games");
        File gameDir = new File(prv);
        if (gameDir.exists() && !gameDir.isFile()) {
            File[] children = gameDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    String tempName = child.getName();
                    boolean isFileMatch = isDbFileMatch(pkgName + ".db", tempName) ||
                            isDbFileMatch(pkgName + ".db-journal", tempName);
                    if (isFileMatch) {
                        deleteFileRecursive(child);
                    }
                }
            }
        }
    }

    /**
     * Only the direct children of the folder are inspected; any child, file or directory, whose
     * name passes matchesAfterFirstSegment is removed recursively. A null, missing or plain-file
     * folder makes this a no-op.
     */
    private static void deleteMatchingFiles(String pkgName, File folder) {
        if (folder == null || !folder.exists() || folder.isFile()) {
            return;
        }
        File[] children = folder.listFiles();

        if (children != null) {
            for (File child : children) {
                if (matchesAfterFirstSegment(pkgName, child.getName())) {
                    deleteFileRecursive(child);
                }
            }
        }
    }

    /**
     * get app cache data size
     *
     * @param context Context
     * @param pkgName PackageName
     * @return data size
     */
    public static long getDataSize(Context context,String pkgName){
        // Counts cache only: the engine cache directory plus getGameCacheSize's external and
        // games-folder caches. The method returns 0 when the context or package name is missing.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        FastLogUtils.d(LOG_TAG, "getDataSize: pkgName=" + pkgName);
        File cacheDir = AppFileUtils.getCacheEngineDir(context, pkgName, false);
        long cacheDirSize = FileStorageHelper.getFolderSize(cacheDir);

        FastLogUtils.d(LOG_TAG, "getAppCacheSize cacheDirSize=" + cacheDirSize);

        return cacheDirSize + getGameCacheSize(context, pkgName);
    }

    /**
     * get app all data size
     *
     * @param context Context
     * @param pkgName PackageName
     * @return data size
     */
    public static long getTotalDataSize(Context context, String pkgName) {
        // Adds twelve quantities: the internal engine and plain files and cache directories; the
        // external engine and plain cache directories; the external engine and plain files
        // directories; matching entries in two "games" folders; the two named databases; and the
        // matching game database files. Each external directory counts as zero when AppFileUtils
        // returns null for it.
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        FastLogUtils.d(LOG_TAG, "getDataSize: pkgName=" + pkgName);

        File filesDir = AppFileUtils.getFilesEngineDir(context, pkgName, false);
        long filesDirSize = FileStorageHelper.getFolderSize(filesDir);

        File filesDir2 = AppFileUtils.getFilesDir(context, pkgName, false);
        long filesDir2Size = FileStorageHelper.getFolderSize(filesDir2);

        File cacheDir = AppFileUtils.getCacheEngineDir(context, pkgName, false);
        long cacheDirSize = FileStorageHelper.getFolderSize(cacheDir);

        File cacheDir2 = AppFileUtils.getCacheDir(context, pkgName, false);
        long cacheDir2Size = FileStorageHelper.getFolderSize(cacheDir2);

        File cacheDir3 = AppFileUtils.getExternalCacheEngineDir(context, pkgName, false);
        long cacheDir3Size = (cacheDir3 != null) ? FileStorageHelper.getFolderSize(cacheDir3) : 0;

        File cacheDir4 = AppFileUtils.getExternalCacheDir(context, pkgName, false);
        long cacheDir4Size = (cacheDir4 != null) ? FileStorageHelper.getFolderSize(cacheDir4) : 0;

        File massDir = AppFileUtils.getExternalFilesEngineDir(context, pkgName, false);
        long massDirSize = (massDir != null) ? FileStorageHelper.getFolderSize(massDir) : 0;

        File filesDir1 = AppFileUtils.getExternalFilesDir(context, pkgName, false);
        long filesDir1Size = (filesDir1 != null) ? FileStorageHelper.getFolderSize(filesDir1) : 0;

        // Matching entries are chosen by the same rule deleteMatchingFiles uses, so this size is
        // what cleanUserGameMassFiles would remove.
        long userEngineGameSize = getMatchingFilesSize(pkgName, AppFileUtils.getExternalFilesEngineDir(context,
                "games", false));
        FastLogUtils.i(LOG_TAG, " game user File size : " + userEngineGameSize);

        long userGameSize = getMatchingFilesSize(pkgName, AppFileUtils.getExternalFilesDir(context, "games",
                false));
        // database数据库
        long dbSize = getDatabaseSize(context, "app." + pkgName + ".db")
                + getDatabaseSize(context, "app." + pkgName + ".web.db");
        // Sized with the same folder derivation and name matching as deleteUserGameDbFiles, so the
        // two must change together.
        long userDBSize = getUserGameDbSize(context, pkgName);

        FastLogUtils.d(LOG_TAG, "getDataSize: filesDirSize=" + filesDirSize + "," + "cacheDirSize=" + cacheDirSize
                + ", massDirSize=" + massDirSize + ",dbSize=" + dbSize);
        return filesDirSize + cacheDirSize + massDirSize + dbSize + userEngineGameSize + userDBSize
                + filesDir2Size + cacheDir2Size + filesDir1Size + userGameSize + cacheDir3Size + cacheDir4Size;
    }

    /**
     * The canonical path lookup only feeds the log, so an IOException there leaves the size
     * unchanged. The size itself comes from getFolderSize on the database path.
     */
    private static long getDatabaseSize(Context context,String name) {
        long databaseSize;
        File databaseFile = context.getDatabasePath(name);
        if (databaseFile != null) {
            try {
                FastLogUtils.d(LOG_TAG, "databaseFile PATH=" + databaseFile.getCanonicalPath() + ","
                        + "isExist=" + databaseFile.exists());
            } catch (IOException e) {
                FastLogUtils.d(LOG_TAG, "databaseFile getCanonicalPath IOException");
            }
            databaseSize = FileStorageHelper.getFolderSize(databaseFile);
        } else {
            databaseSize = 0;
        }
        return databaseSize;
    }

    /**
     * Covers exactly what cleanGuestGameCache and cleanAppGameGuestOldFiles delete: the external
     * engine cache directory, matching entries in its "games" folder, and the older plain external
     * cache directory. A null directory counts as zero.
     */
    private static long getGameCacheSize(Context context,String pkgName) {
        File guestGameCache = AppFileUtils.getExternalCacheEngineDir(context, pkgName, false);
        long guestGameCacheSize = (guestGameCache != null) ? FileStorageHelper.getFolderSize(guestGameCache) : 0;
        File userGameFile = AppFileUtils.getExternalCacheEngineDir(context, "games", false);
        long userGameCacheSize = getMatchingFilesSize(pkgName, userGameFile);
        // 旧缓存
        File guestGameCacheOld = AppFileUtils.getExternalCacheDir(context, pkgName, false);
        long guestGameCacheOldSize = (guestGameCacheOld != null) ? FileStorageHelper.getFolderSize(guestGameCacheOld)
                : 0;

        FastLogUtils.d(LOG_TAG,"getGameCacheSize　=" + guestGameCacheSize + " userGameCacheSize　＝" + userGameCacheSize + "guestGameCacheOldSize =" + guestGameCacheOldSize);
        return guestGameCacheSize + userGameCacheSize + guestGameCacheOldSize;
    }

    /**
     * Sizing counterpart of deleteUserGameDbFiles. It derives the "games" folder next to the
     * database directory and sums the matching .db and .db-journal entries instead of deleting
     * them.
     */
    private static long getUserGameDbSize(Context context,String pkgName) {
        String path = "";
        try {
            path = context.getDatabasePath(".").getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(LOG_TAG,"getUserGameDBSize getCanonicalPath IOException");
        }

        int len = path.lastIndexOf(File.separator);
        String prv = path.substring(0, len);
        prv += (File.separator + "games");
        File gameDir = new File(prv);
        long dbFilesSize = 0;
        if (gameDir.exists() && !gameDir.isFile()) {
            File[] children = gameDir.listFiles();
            if (children != null) {
                for (File child : children) {
                    String tempName = child.getName();
                    boolean isFileMatch = isDbFileMatch(pkgName + ".db", tempName) ||
                            isDbFileMatch(pkgName + ".db-journal", tempName);
                    if (isFileMatch) {
                        dbFilesSize += FileStorageHelper.getFolderSize(child);
                    }
                }
            }
        }
        FastLogUtils.i(LOG_TAG, " get user game db size : " + dbFilesSize);
        return dbFilesSize;
    }

    /**
     * Sizing counterpart of deleteMatchingFiles, using the same checks on the folder and the same
     * matchesAfterFirstSegment rule for each direct child.
     */
    private static long getMatchingFilesSize(String pkgName,File folder) {
        long matchingFileSize = 0;
        if (folder == null || !folder.exists() || folder.isFile()) {
            return matchingFileSize;
        }
        File[] children = folder.listFiles();

        if (children != null) {
            for (File child : children) {
                if (matchesAfterFirstSegment(pkgName, child.getName())) {
                    matchingFileSize += FileStorageHelper.getFolderSize(child);
                }
            }
        }
        return matchingFileSize;
    }

    /**
     * 判断引擎在快应用或游戏是否处于前台不存在就是false,存在就返回true
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isGameTopActivity(Context context) {
        if (context == null) {
            FastLogUtils.e(LOG_TAG, "context is null. Return false.");
            return false;
        }
        // Looks at up to 100 running tasks. It returns true for the first task whose top activity
        // is in the host package and whose class name starts with either loader entry name, so
        // class names that extend those prefixes also count.
        Object activityManagerObj = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager am = null;
        if (activityManagerObj instanceof ActivityManager) {
            am = (ActivityManager) activityManagerObj;
        }
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(100);
        if (runningTaskInfoList != null && !runningTaskInfoList.isEmpty()) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                if (QuickAppManager.getHostPackageName().equals(runningTaskInfo.topActivity.getPackageName())
                        && (runningTaskInfo.topActivity.getClassName()
                        .startsWith(RPK_LOADER_ACTIVITY_ENTRY_CLASS_NAME) || runningTaskInfo.topActivity.getClassName()
                        .startsWith(PAGE_LOADER_ACTIVITY_ENTRY_CLASS_NAME))) {
                    FastLogUtils.d(LOG_TAG, "topActivity=" + runningTaskInfo.topActivity);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断引擎的进程是否处于前台
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isAppProcessForeground(Context context) {
        // True only when some running process whose name starts with the given prefix reports
        // IMPORTANCE_FOREGROUND. A visible, service or cached importance returns false.
        Object activityManagerObj = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager am = null;
        if (activityManagerObj instanceof ActivityManager) {
            am = (ActivityManager) activityManagerObj;
        } else {
            FastLogUtils.e(LOG_TAG, "obj cannot cast ActivityManager");
        }
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses != null && !appProcesses.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.startsWith("com.huawei.fastapp.app")
                        && appProcess.importance
                        == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * needUpdate
     *
     * @param context Context
     * @return boolean
     */
    public static boolean needsUpdate(Context context) {
        long currentTime = System.currentTimeMillis();
        DPreferenceWrapper preferenceWrapper = new DPreferenceWrapper(context, "FastAppPrefs");
        // Reads the time that InstalledAppCacheManagerTask.onTaskFinished stores after a completed
        // run. A missing value reads as 0 and yields true. The comparison is inclusive, so exactly
        // 86,400,000 ms later already returns true.
        long lastCheckTime = preferenceWrapper.getLong("cache_clean_check_time", 0L);
        FastLogUtils.e(LOG_TAG, "needUpdate currentTime " + currentTime + " lastCheckTime " + lastCheckTime);
        if (currentTime - lastCheckTime >= ONE_DAY_MILLIS) {
            return true;
        }
        return false;
    }

    /**
     * Requires at least three dot-separated segments and a non-empty second segment. It then drops
     * the first (second-segment length + 5) characters and compares the rest with gamePkg; the
     * callers pass "<pkg>.db" and "<pkg>.db-journal" as gamePkg.
     */
    private static boolean isDbFileMatch(String gamePkg, String fileName) {
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(gamePkg)) {
            return false;
        }
        String[] fileSegments = fileName.split("\\.");
        if (fileSegments.length <= 2 || TextUtils.isEmpty(fileSegments[1])) {
            return false;
        }
        String nameWithoutSecondSegment = fileName.substring(fileSegments[1].length() + 5);
        return !TextUtils.isEmpty(nameWithoutSecondSegment) && nameWithoutSecondSegment.equals(gamePkg);
    }

}
