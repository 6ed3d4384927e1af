/*
 * Keeps two process-wide boolean settings as bits of one static long, set and tested with masks;
 * init only forwards the context to AppContextHolder.
 */
package com.huawei.fastapp;

import android.content.Context;

/**
 * Bit flags kept for the whole process.
 *
 */
public final class FeatureFlags {
    private static final int FLAG_ENABLED = 1;

    private static final int FLAG_VISIBLE = 1 << 1;

    private static long flags;

    public static void init(Context ctx) {
        AppContextHolder.init(ctx);
    }

    public static boolean isVisible() {
        return (flags & FLAG_VISIBLE) == FLAG_VISIBLE;
    }

    public static boolean isEnabled() {
        return (flags & FLAG_ENABLED) == FLAG_ENABLED;
    }

    public static void setVisible(boolean visible) {
        // Changes only the visible bit, so flags 1 with visible true becomes 3 and the enabled bit
        // is kept.
        flags = visible ? flags | FLAG_VISIBLE : flags & ~FLAG_VISIBLE;
    }

    public static void setEnabled(boolean enabled) {
        flags = enabled ? flags | FLAG_ENABLED : flags & ~FLAG_ENABLED;
    }
}
