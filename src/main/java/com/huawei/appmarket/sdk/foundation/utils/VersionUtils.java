package com.huawei.appmarket.sdk.foundation.utils;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * True on Android 3.1 (API 12) and later, where Bitmap.getByteCount is available.
     */
    public static boolean isHoneycombMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
