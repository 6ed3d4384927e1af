package com.huawei.fastapp.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Device facts the shortcut, resolution and interruption screens ask for.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Pinned shortcuts need Android 8.
     */
    public static boolean isShortcutUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || CommonUtils.isTvDevice();
    }

    /**
     * Custom resolutions are not offered on TVs.
     */
    public static boolean isResolutionUnsupported() {
        return CommonUtils.isTvDevice();
    }

    public static boolean isFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
