package com.huawei.fastapp.utils;

import java.io.Closeable;

/**
 * Closes streams and cursors, ignoring failures.
 */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        StreamUtils.closeQuietly(closeable);
    }
}
