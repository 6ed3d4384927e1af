package com.huawei.appgallery.base.os.impl;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory of the device.
 */
public final class MemoryUtil {
    private MemoryUtil() {
    }

    /**
     * Total memory in bytes, 0 when it cannot be read.
     */
    public static long getTotalMemory(Context context) {
        if (context == null) {
            return 0L;
        }
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (!(service instanceof ActivityManager)) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) service).getMemoryInfo(info);
        return info.totalMem;
    }
}
