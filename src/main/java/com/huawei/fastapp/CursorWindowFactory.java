package com.huawei.fastapp;

import android.database.CursorWindow;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A util class to create CursorWindow instances
 * to compatible to different version of Android
 */
public final class CursorWindowFactory {

    /**
     * Static factory only; no instances are created.
     */
    private CursorWindowFactory() {
    }

    /**
     * Creates a new empty window as specified by {@link CursorWindow}.
     *
     * @param name   optional window name for debugging purposes.
     * @param window requested window size, only used on Android P and later
     * @return The requested {@link CursorWindow}. the instance is empty.
     */
    @NonNull
    public static CursorWindow createCursorWindow(@Nullable String name, long window) {
        // The requested size is only passed on Android P and later. Older releases use the
        // platform's default window size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new CursorWindow(name, window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return new CursorWindow(name);
        } else {
            // Below ICE_CREAM_SANDWICH_MR1 the name is not used and the boolean constructor is
            // called instead.
            return new CursorWindow(false);
        }
    }
}
