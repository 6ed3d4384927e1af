/*
 * Static helpers for storage and memory. They check external storage state, query free space
 * through StatFs, create directories, delete and rename files, and report memory in megabytes from
 * ActivityManager or /proc/meminfo. Every space check goes through getAvailableBytes, which
 * returns 0 for a path StatFs rejects, so an unusable path reads as lacking space. Most failures
 * are logged and shown through return values; getRootDirectory throws instead.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class SdcardUtils {

    private static final String TAG = "SdcardUtil";

    private SdcardUtils() {

    }

    public static boolean isSdcardMounted() {
        // Same as isExternalStorageMounted: true only in the MEDIA_MOUNTED state.
        return isExternalStorageMounted();
    }

    public static boolean isExternalStorageShared() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_SHARED.equals(state);
    }

    public static void deleteFile(File filepath) {
        // Null, missing or directory paths return without any deletion; only existing regular
        // files are removed.
        if (filepath == null
                || !filepath.exists()
                || filepath.isDirectory()) {
            return;
        }

        // A failed delete is only logged, and the caller gets no result.
        if (!filepath.delete()) {
            AppLogger.verboseLog(TAG, "file delete error.");
        }
    }

    public static String getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // Bytes become whole megabytes: 3,221,225,472 available bytes gives "3072".
        return Long.toString(info.availMem / 1024 / 1024);
    }

    public static long getAvailableBytes(File path) {

        StatFs state = null;
        try {
            // StatFs throws IllegalArgumentException for a path it cannot stat; that is reported
            // as 0 bytes.
            state = new StatFs(path.getPath());
        } catch (IllegalArgumentException e) {
            AppLogger.warnLog(TAG, "getTotalInternalMemorySize path error: " + e.toString());
            return 0;
        }
        // Four blocks are held back. With 1000 available blocks of 4096 bytes the result is 996 ×
        // 4096 = 4,079,616; fewer than four blocks gives a negative number.
        long size = state.getAvailableBlocks() - 4;
        long mTotalBlocks = state.getBlockSize();
        size = size * mTotalBlocks;
        return size;

    }

    public static long getExternalAvailableBytes() {
        // Unmounted external storage counts as 0 available bytes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return getAvailableBytes(Environment.getExternalStorageDirectory());
        }
        return 0;
    }

    public static File getRootDirectory(String path) {
        // The download cache root is tried before the external storage root, using a plain string
        // prefix match on path. A path under neither root throws IllegalArgumentException.
        File root = Environment.getDownloadCacheDirectory();
        if (path.startsWith(root.getPath())) {
            return root;
        }
        root = Environment.getExternalStorageDirectory();
        if (path.startsWith(root.getPath())) {
            return root;
        }
        throw new IllegalArgumentException("Cannot determine filesystem root for " + path);
    }

    public static String getExternalPath(String subPath) {
        // For example, "Download" becomes the external storage root, then the separator, then
        // "Download".
        return new StringBuilder()
                .append(Environment.getExternalStorageDirectory())
                .append(File.separator)
                .append(subPath)
                .toString();
    }

    public static String getTotalMemory2(Context mContext) {
        String memoryStr = "0";
        BufferedReader localBufferedReader = null;
        FileInputStream reader = null;
        InputStreamReader iStreamReader = null;
        try {
            // Only the first line of /proc/meminfo is read, expected as "MemTotal: 3881236 kB".
            // Its second token is in kB, so 3881236 / 1024 gives "3790".
            File memInfo = new File("/proc/meminfo");
            reader = new FileInputStream(memInfo);
            iStreamReader = new InputStreamReader(reader, Charset.forName("UTF-8"));
            localBufferedReader = new BufferedReader(iStreamReader, 8192);

            String line;
            String[] subStr;
            long totalMemorySize = 0;
            if ((line = IoUtils.readLine(localBufferedReader, 8192)) != null) {
                subStr = line.split("\\s+");
                if (subStr.length > 1) {
                    totalMemorySize = Integer.parseInt(subStr[1]);
                }
            }
            // If no size was parsed, the result stays "0".
            if (totalMemorySize != 0)
                memoryStr = Long.toString(totalMemorySize / 1024);
        } catch (IOException e) {
            AppLogger.warnLog(TAG, "getTotalMemory(Context mContext) " + e.toString());
        } finally {

            // Each reader is closed in its own try block, so a failure closing one still lets the
            // others close.
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
            } catch (IOException e) {
                AppLogger.warnLog(TAG, "getTotalMemory(Context mContext) " + e.toString());
            }

            try {
                if (iStreamReader != null) {
                    iStreamReader.close();
                }
            } catch (IOException e) {
                AppLogger.warnLog(TAG, "getTotalMemory(Context mContext) " + e.toString());
            }

            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                AppLogger.warnLog(TAG, "getTotalMemory(Context mContext) " + e.toString());
            }
        }

        return memoryStr;
    }

    public static boolean hasEnoughSpace(File file, Long size) {
        long availableBytes = getAvailableBytes(file);

        // The Long is unboxed here. Available space exactly equal to size counts as enough.
        if (availableBytes >= size) {
            return true;
        } else {
            return false;
        }

    }

    public static boolean hasEnoughSpaceInDir(Long totalSize, String dirName) {
        File storagePath = null;
        try {
            // Any exception while building or measuring the path is logged and gives false.
            storagePath = new File(getExternalPath(dirName));
            if (getAvailableBytes(storagePath) >= totalSize) {
                return true;
            }
        } catch (Exception e) {
            AppLogger.warnLog(TAG, "isAvailableBlocks(Long totalSize, String dirName) " + e.toString());
        }

        return false;
    }

    public static boolean hasEnoughDataSpace(Long totalSize) {
        // Measures the data partition, with the same four-block reserve as getAvailableBytes.
        return getAvailableBytes(Environment.getDataDirectory()) >= totalSize ? true : false;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static boolean ensureDirectory(String dirName) {
        if (dirName == null) {
            return false;
        }
        File file = new File(dirName);
        // An existing path counts as success even when it is a regular file, not a directory.
        if (file.exists() || file.isDirectory()) {
            return true;
        }
        File parent = file.getParentFile();
        // A missing parent is created first, and a failure there returns false before mkdirs is
        // tried on the target.
        if (parent != null && !parent.exists() && !file.isDirectory()) {
            if (!parent.mkdirs()) {
                return false;
            }
        }
        return file.mkdirs();
    }

    public static boolean isExternalStorageUnmounted() {
        String state = Environment.getExternalStorageState();
        return !Environment.MEDIA_MOUNTED.equals(state);
    }

    public static File renameFile(File orgFile, String newName) {
        // The new file goes in the original's parent directory; null is returned when renameTo
        // fails.
        File newFile = new File(orgFile.getParentFile() + File.separator + newName);
        boolean result = orgFile.renameTo(newFile);
        return result ? newFile : null;
    }
}
