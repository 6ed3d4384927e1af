/*
 * Builds and creates the directories the app stores data in, and reports free and total space
 * behind them. prepareStorageInfo picks either the first non-removable, non-USB volume (below
 * Android N, outside single-user mode) or the app files directory, then makes sure that root
 * exists. The other getters derive fixed subdirectories and create them on demand, mostly
 * returning null when creation fails. Space figures come from StatFs and fall back to 0 or false
 * when a path is rejected. Hidden methods of UserHandle, StorageManager and StorageVolume are
 * reached by reflection; each failure is logged and a fallback used.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.storage.bean.StorageInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 为应用分配本地存储空间（有/无SD卡），本地存储空间提供给下载，cache等内容使用
 */
public final class StoragePaths {
    /**
     * Appended under the storage path or the files directory by getLogDir.
     */
    public static final String logDirName = "/Log/";

    /**
     * prepareStorageInfo deletes a path with this name under the storage root; it is not the
     * directory that method returns.
     */
    public static final String appCacheDirName = "/AppCache/";

    private static final String logTag = "StorageManage";

    private static final String dataDirName = "/Data/";

    private static final String festivalImageDirName = "/FestivalImage/";

    private static final String uploadDirName = "/upload/";

    /**
     * Base of the shared storage directory, joined with the user ID and package name.
     */
    private static final String hwMarketInstallDirPath = "/data/misc/installer/HwMarket/";

    /**
     * Stop point for makePathAccessible's upward walk; the directory whose path ends with this is
     * left unchanged.
     */
    private static final String installerDirPath = "/data/misc/installer";

    private static final int invalidValue = -1;

    private static String logZipName = "appstoreLog.zip";

    private StoragePaths() {
    }

    /**
     * 根据系统版本选择存储位置，并创建对应的存储目录
     *
     * @return StorageInfo 存储信息，目录不可用时返回null
     */
    public static StorageInfo prepareStorageInfo() {
        Context appContext = AppEnvironment.getInstance().getContext();
        StorageInfo storageInfo;
        // The external volume is used only below N when the device is not in single-user mode;
        // otherwise the files directory is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !MultiUserHelper.getInstance().isSingleUserMode()) {
            storageInfo = getExternalStorageInfo(appContext);
        } else {
            storageInfo = getSystemStorageInfo(appContext);
        }
        // getSystemStorageInfo leaves the path unset when getFilesDir() is null, and
        // TextUtils.isEmpty treats that null as empty, so this returns null.
        if (TextUtils.isEmpty(storageInfo.getStoragePath())) {
            return null;
        }
        // The returned path is the chosen root plus a trailing separator; AppCache under it is
        // removed rather than used.
        String appCacheDirStr = storageInfo.getStoragePath() + File.separator;
        String notReallyAppCacheDirStr = storageInfo.getStoragePath() + appCacheDirName;
        File notReallyAppCacheDir = new File(notReallyAppCacheDirStr);
        if (notReallyAppCacheDir.exists()) {
            // File.delete removes only a file or an empty directory, so a populated AppCache stays
            // and is only logged.
            if (!notReallyAppCacheDir.delete()) {
                AppLogger.warnLog(logTag, "appcache is exist,but can not delete.");
            }
        }
        storageInfo.setStoragePath(appCacheDirStr);
        File cacheDir = new File(appCacheDirStr);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                return null;
            }
        }
        // Below N the root is also made executable by all users; a failure is only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (!cacheDir.setExecutable(true, false)) {
                AppLogger.warnLog(logTag, "can not set Executeable to AppCache");
            }
        }
        return storageInfo;
    }

    /**
     * 获取日志目录
     *
     * @param context 上下文信息
     * @return 日志目录
     */
    public static String getLogDir(Context context) {
        StringBuilder logDirStrBuilder = new StringBuilder();
        // Debug builds place logs under StorageUtils' storage path and others under the private
        // files directory. A null files directory, or a failed mkdirs, returns null.
        if (AppLogger.isDebugEnabled()) {
            logDirStrBuilder.append(StorageUtils.getStoragePath(context));
        } else {
            File filesDir = context.getFilesDir();
            if (filesDir == null) {
                return null;
            }
            logDirStrBuilder.append(filesDir.getAbsolutePath());
        }
        logDirStrBuilder.append(logDirName);
        String logDirStr = logDirStrBuilder.toString();
        File logDir = new File(logDirStr);
        if (!logDir.exists()) {
            if (!logDir.mkdirs()) {
                return null;
            }
        }
        return logDirStr;
    }

    /**
     * 获取存储目录
     *
     * @return 存放目录
     */
    public static String getStorageDir() {
        Context appContext = AppEnvironment.getInstance().getContext();
        StorageInfo systemStorageInfo = getSystemStorageInfo(appContext);
        // Always the files-directory root, whatever prepareStorageInfo would choose; returns null
        // if it cannot be created.
        String storageDirStr = systemStorageInfo.getStoragePath() + File.separator;
        File storageDir = new File(storageDirStr);
        if (!storageDir.exists()) {
            if (!storageDir.mkdirs()) {
                return null;
            }
        }
        return storageDirStr;
    }

    /**
     * 获取文件目录剩余空间的大小
     *
     * @param path 文件路径
     * @return 剩余空间
     */
    public static long getAvailableSpace(String path) {
        StatFs stat;
        try {
            stat = new StatFs(path);
        } catch (IllegalArgumentException ex) {
            AppLogger.errorLog(logTag, "path error", ex);
            return 0L;
        }
        // Bytes available equal block size times available blocks, e.g. 4096 × 1000 = 4,096,000; a
        // path StatFs rejects gives 0.
        long availableBlocks = stat.getAvailableBlocksLong();
        long blockSizeLong = stat.getBlockSizeLong();
        return blockSizeLong * availableBlocks;
    }

    /**
     * 返回应用缓存目录下/Data/目录中的文件路径
     *
     * @param path 要创建的/data目录下的路径
     * @return /data目录文件路径
     */
    public static String getCacheDataPath(String path) {
        Context context = AppEnvironment.getInstance().getContext();
        // An unavailable context or cache directory gives an empty string instead of a path.
        if (context == null || context.getCacheDir() == null || context.getCacheDir().getPath() == null) {
            return "";
        }
        // The separators around dataDirName double the slashes; File normalizes them, so the
        // directory is Data directly under the cache directory.
        String cacheRoot = context.getCacheDir().getPath() + File.separator + dataDirName + File.separator;
        File storageDir = new File(cacheRoot);
        if (!storageDir.exists()) {
            // mkdir creates only the last level and relies on the cache directory existing; a
            // failure is logged and the path is still returned.
            if (!storageDir.mkdir()) {
                AppLogger.warnLog(logTag, "cacheRoot mkdir failed!");
            }
        }
        return storageDir.getAbsolutePath() + File.separator + path;
    }

    private static int getCurrentUserId() {
        int userId = -1;
        try {
            Class<?> cls = Class.forName("android.os.UserHandle");
            // myUserId is static, so the Class object passed to invoke only fills the receiver
            // slot.
            userId = ((Integer) cls.getMethod("myUserId").invoke(cls)).intValue();
        } catch (IllegalArgumentException ex) {
            AppLogger.warnLog(logTag, "get current uid IllegalArgumentException! " + ex.toString());
        } catch (ClassNotFoundException ex) {
            AppLogger.warnLog(logTag, "get current uid ClassNotFoundException! " + ex.toString());
        } catch (NoSuchMethodException ex) {
            AppLogger.warnLog(logTag, "get current uid NoSuchMethodException! " + ex.toString());
        } catch (InvocationTargetException ex) {
            AppLogger.warnLog(logTag, "get current uid InvocationTargetException! " + ex.toString());
        } catch (IllegalAccessException ex) {
            AppLogger.warnLog(logTag, "get current uid IllegalAccessException! " + ex.toString());
        }
        // Android gives each user a range of 100000 uids, so uid 1010123 yields user 10.
        if (userId == -1) {
            // 反射获取失败时，由uid推算用户ID
            userId = Process.myUid() / 100000;
        }
        return userId;
    }

    /**
     * 获取节日图片目录
     *
     * @return 存放目录
     */
    public static String getFestivalImageDir() {
        Context appContext = AppEnvironment.getInstance().getContext();
        // Lives under StorageUtils' storage path; returns null if the directory cannot be created.
        String festivalDirStr = StorageUtils.getStoragePath(appContext) + festivalImageDirName;
        File festivalDir = new File(festivalDirStr);
        if (!festivalDir.exists()) {
            if (!festivalDir.mkdirs()) {
                return null;
            }
        }
        return festivalDirStr;
    }

    /**
     * 获取第一个不可移除且非USB的存储卷路径
     *
     * @param context 上下文信息
     * @return 存储卷的路径，未找到时返回null
     */
    public static String getExternalStoragePath(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // Starts as an empty array so a failed reflective call skips the loop and returns null.
        StorageVolume[] volumes = new StorageVolume[0];
        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            volumes = (StorageVolume[]) getVolumeList.invoke(storageManager);
        } catch (NoSuchMethodException ex) {
            AppLogger.warnLog(logTag, "can not find method:getVolumeList: " + ex.toString());
        } catch (IllegalAccessException ex) {
            AppLogger.warnLog(logTag, "can not find method:getVolumeList: " + ex.toString());
        } catch (InvocationTargetException ex) {
            AppLogger.warnLog(logTag, "can not find method:getVolumeList: " + ex.toString());
        }
        if (volumes != null && volumes.length > 0) {
            // Both reflective methods are looked up once, outside the loop.
            Method isRemovableMethod = getRemovableMethod();
            Method getVolumePathMethod = getVolumePathMethod();
            for (StorageVolume volume : volumes) {
                // If isRemovable could not be found or invoked, the volume counts as
                // non-removable.
                boolean isRemovableBool = false;
                try {
                    if (isRemovableMethod != null) {
                        isRemovableBool = (Boolean) isRemovableMethod.invoke(volume);
                    }
                } catch (IllegalAccessException ex) {
                    AppLogger.warnLog(logTag, "can not invoke method:getVolumeList: " + ex.toString());
                } catch (InvocationTargetException ex) {
                    AppLogger.warnLog(logTag, "can not invoke method:getVolumeList: " + ex.toString());
                }
                String path = "";
                try {
                    path = (String) getVolumePathMethod.invoke(volume);
                } catch (IllegalAccessException ex) {
                    AppLogger.warnLog(logTag, "can not invoke method:getPath: " + ex.toString());
                } catch (InvocationTargetException ex) {
                    AppLogger.warnLog(logTag, "can not invoke method:getPath: " + ex.toString());
                }
                // The first volume in list order that is neither removable nor has usb in its path
                // is returned.
                if (!isRemovableBool && !path.contains("usb")) {
                    return path;
                }
            }
        }
        return null;
    }

    /**
     * 获取内置存储卡信息
     *
     * @param context 上下文
     * @return 内置存储卡的信息
     */
    public static StorageInfo getExternalStorageInfo(Context context) {
        String externalStoragePath = getExternalStoragePath(context);
        // The directory is files under the package name on the chosen volume. A failed mkdirs is
        // only logged, and space is still measured on that path, giving 0 if StatFs rejects it.
        String externalCacheRoot = externalStoragePath + File.separator + context.getPackageName() + File.separator
            + "files";
        File filesDir = new File(externalCacheRoot);
        if (!filesDir.exists()) {
            if (!filesDir.mkdirs()) {
                AppLogger.warnLog(logTag, "failed to create file.");
            }
        }
        StorageInfo systemStorageInfo = new StorageInfo();
        String storagePath = filesDir.getAbsolutePath();
        systemStorageInfo.setFreeSpace(getAvailableSpace(storagePath));
        systemStorageInfo.setTotalSpace(getTotalSpace(storagePath));
        systemStorageInfo.setStoragePath(storagePath);
        // Marked INNER_SDCARD so callers can tell it from system and shared storage.
        systemStorageInfo.setStorageType(StorageInfo.StorageType.INNER_SDCARD);
        return systemStorageInfo;
    }

    private static Method getVolumePathMethod() {
        Method getPath = null;
        try {
            getPath = StorageVolume.class.getMethod("getPath");
            getPath.setAccessible(true);
        } catch (NoSuchMethodException ex) {
            AppLogger.warnLog(logTag, "can not find method:getPath: " + ex.toString());
        }
        return getPath;
    }

    private static Method getRemovableMethod() {
        Method isRemovable = null;
        try {
            isRemovable = StorageVolume.class.getMethod("isRemovable");
            isRemovable.setAccessible(true);
        } catch (NoSuchMethodException ex) {
            AppLogger.warnLog(logTag, "can not find method:isRemovable: " + ex.toString());
        }
        return isRemovable;
    }

    /**
     * 获取共享数据存储信息
     *
     * @param context 上下文
     * @return 共享数据存储信息
     */
    public static StorageInfo getSharedStorageInfo(Context context) {
        int userId = getCurrentUserId();
        // The directory is the package name under the user ID under HwMarket; a creation failure
        // is only logged.
        File filesDir = new File(hwMarketInstallDirPath + File.separator + userId + File.separator
            + context.getPackageName());
        if (!filesDir.exists()) {
            if (!filesDir.mkdirs()) {
                AppLogger.warnLog(logTag, "failed to create file.");
            }
        }
        StorageInfo systemStorageInfo = new StorageInfo();
        String storagePath = filesDir.getAbsolutePath();
        systemStorageInfo.setFreeSpace(getAvailableSpace(storagePath));
        systemStorageInfo.setTotalSpace(getTotalSpace(storagePath));
        systemStorageInfo.setStoragePath(storagePath);
        // Opens the directory and its parents below the installer directory to all users before
        // the info is returned.
        makePathAccessible(storagePath);
        systemStorageInfo.setStorageType(StorageInfo.StorageType.SHARED_STORAGE);
        return systemStorageInfo;
    }

    /**
     * 获取系统存储信息
     *
     * @param context 上下文信息
     * @return 系统存储信息
     */
    public static StorageInfo getSystemStorageInfo(Context context) {
        File filesDir = context.getFilesDir();
        StorageInfo systemStorageInfo = new StorageInfo();
        // A null files directory leaves path and space unset, but the info is still returned as
        // SYSTEM_STORAGE.
        if (filesDir != null) {
            String storagePath = filesDir.getAbsolutePath();
            systemStorageInfo.setFreeSpace(getAvailableSpace(storagePath));
            systemStorageInfo.setTotalSpace(getTotalSpace(storagePath));
            systemStorageInfo.setStoragePath(storagePath);
        }
        systemStorageInfo.setStorageType(StorageInfo.StorageType.SYSTEM_STORAGE);
        return systemStorageInfo;
    }

    /**
     * 获取路径对应存储介质的总空间大小
     *
     * @param path 文件路径
     * @return 直接返回空间大小
     */
    public static long getTotalSpace(String path) {
        long first;
        try {
            StatFs stat = new StatFs(path);
            // Total bytes equal block size times block count; a rejected path returns 0.
            first = stat.getBlockSizeLong() * stat.getBlockCountLong();
        } catch (IllegalArgumentException e) {
            AppLogger.warnLog(logTag, "getTotalInternalMemorySize path error: " + e.toString());
            return 0;
        }
        return first;
    }

    /**
     * 获取上传目录
     *
     * @param context 上下文信息
     * @return 存放目录
     */
    public static String getUploadDir(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        // The upload directory sits under the private files directory; null comes back if that is
        // missing or mkdirs fails.
        String uploadDirStr = filesDir.getAbsolutePath() + uploadDirName;
        File uploadDir = new File(uploadDirStr);
        if (!uploadDir.exists()) {
            if (!uploadDir.mkdirs()) {
                return null;
            }
        }
        return uploadDirStr;
    }

    /**
     * 判断该磁盘空间是否满足给定的并给出的大小
     *
     * @param freeSpace 给定的大小
     * @param dir 文件路径
     * @return 空间是否满足
     */
    public static boolean isFreeSpaceEnough2(Long freeSpace, String dir) {
        try {
            // Keeps four blocks in reserve: with 4096-byte blocks and 10 available, 6 × 4096 =
            // 24576 bytes are compared with freeSpace. The int-returning StatFs getters are
            // widened to long before multiplying, and a rejected path returns false.
            StatFs stat = new StatFs(dir);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            availableBlocks -= 4;
            return (availableBlocks * blockSize) >= freeSpace;
        } catch (IllegalArgumentException ex) {
            AppLogger.warnLog("SdcardUtil", "isFreeSpaceEnough() exception is: " + ex.toString());
            return false;
        }
    }

    private static void makePathAccessible(String filePathName) {
        File path = new File(filePathName);
        File parent = path;

        // Walks from the given directory toward the root, setting read, write and execute for
        // everyone on each level, and stops at the first path ending in /data/misc/installer,
        // which is not changed. For a path with HwMarket, the user ID and the package below it,
        // that covers those three levels; with no matching ancestor the walk reaches the root.
        // Each result is only traced.
        while (parent != null && !parent.getPath().endsWith(installerDirPath)) {
            boolean readResult = parent.setReadable(true, false);
            boolean writeResult = parent.setWritable(true, false);
            boolean excuteResult = parent.setExecutable(true, false);
            boolean isResultOk = readResult && writeResult && excuteResult;
            AppLogger.traceLog(logTag, "set download path accessible, result: " + isResultOk);
            parent = parent.getParentFile();
        }
    }
}
