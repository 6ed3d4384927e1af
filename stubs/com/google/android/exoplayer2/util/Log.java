// Stand-in for com.google.android.exoplayer2.util.Log (ExoPlayer 2.11 core): logs through android.util.Log.
package com.google.android.exoplayer2.util;

/**
 * Every call here goes straight to android.util.Log, unlike ExoPlayer's Log, which drops messages
 * below the level set through setLogLevel.
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
