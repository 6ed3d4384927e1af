package com.huawei.fastapp.utils;

import android.util.Log;

/**
 * Load-time and error reports of a running app: written to the log (and the IDE console for
 * script errors).
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    /**
     * A script error on a page.
     */
    public static void reportError(String pagePath, String type, String message) {
        FastLogUtils.e(TAG, "error on " + pagePath + " " + type + ": " + message);
        FastLogUtils.print2Ide(Log.ERROR, message);
    }

    /**
     * A page event (by id) with its start and end time.
     */
    public static void reportEvent(String eventId, Object instance, String pageId, long startTime, long endTime) {
        FastLogUtils.i(TAG, "event " + eventId + " page " + pageId + " took " + (endTime - startTime) + "ms");
    }

    public static void reportAppLoadTime(int loadMode, Object instance, String pageId, long startTime, long endTime) {
        FastLogUtils.i(TAG, "app load mode " + loadMode + " page " + pageId + " took " + (endTime - startTime) + "ms");
    }

    public static void reportWebAppLoadTime(int loadMode, String certificateId, String pageId, long startTime,
        long endTime) {
        FastLogUtils.i(TAG, "web app load mode " + loadMode + " page " + pageId + " took " + (endTime - startTime)
            + "ms");
    }
}
