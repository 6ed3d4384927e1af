// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.GameLogger, the game kit's log.
package com.huawei.hms.game;

import android.util.Log;

public final class GameLogger {
    private static final String PREFIX = "HMSGame_";

    private GameLogger() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
