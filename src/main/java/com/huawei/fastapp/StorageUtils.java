package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Helpers for the app storage path.
 */
public abstract class StorageUtils {
    public static final String ANDROID_DATA_DIR = "/Android/data/";

    /**
     * Check whether the external storage can be used.
     *
     * @return true if the external storage is mounted or not removable
     */
    public static boolean isExternalStorageAvailable() {
        boolean res = false;
        try {
            // Storage counts as available when mounted, or when it is not removable even if
            // unmounted. An ArrayIndexOutOfBoundsException counts as unavailable.
            res = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                    || !isExternalStorageRemovable();
        } catch (ArrayIndexOutOfBoundsException e) {
            AppLogger.warnLog("StorageUtils", e.toString());
        }
        return res;
    }

    /**
     * Get the storage path, preferring the external files directory.
     *
     * @param context Context
     * @return the absolute storage path
     */
    public static String getStoragePath(Context context) {
        // Falls back to the internal files directory when external storage is unavailable or
        // getExternalFilesDir returns null.
        if (isExternalStorageAvailable()) {
            File mExternalStorageApp = context.getExternalFilesDir(null);
            if (mExternalStorageApp != null) {
                return mExternalStorageApp.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Check whether the external storage is removable.
     *
     * @return true if removable, or if it cannot be checked
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected static boolean isExternalStorageRemovable() {
        // Before Gingerbread the storage cannot be checked and is treated as removable.
        if (AndroidVersionUtils.isGingerbreadOrLater()) {
            return Environment.isExternalStorageRemovable();
        } else {
            return true;
        }
    }
}
