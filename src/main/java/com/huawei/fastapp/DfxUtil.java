/*
 * Reads the device memory state from the ActivityManager service: one method returns available
 * memory as a formatted size string and the other returns the system low-memory flag. Both log
 * their calls and results.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

import com.huawei.fastapp.utils.FastLogUtils;

public class DfxUtil {
    private static final String logTag = "DFXUtil";

    /**
     * formatFileSize turns the byte count into a short, locale-formatted size text rather than a
     * raw number.
     */
    public static String getAvailMemory(Context context) {
        FastLogUtils.i(logTag, "getAvailMemory");
        ActivityManager am = (ActivityManager) context.getApplicationContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        FastLogUtils.i(logTag, "getAvailMemory" + Formatter.formatFileSize(context, mi.availMem));
        return Formatter.formatFileSize(context, mi.availMem);
    }

    public static boolean isLowMemory(Context context) {
        FastLogUtils.i(logTag, "isLowMemory");
        // The instanceof check guards the cast. If the service lookup gives anything else,
        // including null, the method reports false instead of throwing.
        if (context.getApplicationContext()
            .getSystemService(Context.ACTIVITY_SERVICE) instanceof ActivityManager) {
            ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            FastLogUtils.i(logTag, "isLowMemory :" + mi.lowMemory);
            return mi.lowMemory;
        }
        return false;
    }
}
