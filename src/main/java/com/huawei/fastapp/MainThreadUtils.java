/*
 * Tells whether the calling thread owns the main Looper, and the assert methods pass that result
 * to Preconditions.checkState together with a message.
 */
package com.huawei.fastapp;

import android.os.Looper;

public final class MainThreadUtils {

    private MainThreadUtils() {
    }

    public static void assertMainThread() {
        Preconditions.checkState(
                isNotMainThread(),
                "In application's main thread");
    }

    public static void assertNotMainThread() {
        Preconditions.checkState(
                isMainThread(),
                "Not in application's main thread");
    }

    public static boolean isNotMainThread() {
        return !isMainThread();
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
