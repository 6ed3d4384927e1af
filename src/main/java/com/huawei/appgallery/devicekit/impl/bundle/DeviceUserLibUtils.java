package com.huawei.appgallery.devicekit.impl.bundle;

import android.content.Context;
import android.text.TextUtils;

/**
 * The shared libraries the system offers to apps, comma separated (read once).
 */
public final class DeviceUserLibUtils {
    private static volatile String cachedLibraries;

    private DeviceUserLibUtils() {
    }

    public static String getDeviceCachedUserLibrary(Context context) {
        String libraries = cachedLibraries;
        if (libraries != null || context == null) {
            return libraries == null ? "" : libraries;
        }
        String[] names = context.getPackageManager().getSystemSharedLibraryNames();
        libraries = names == null ? "" : TextUtils.join(",", names);
        cachedLibraries = libraries;
        return libraries;
    }
}
