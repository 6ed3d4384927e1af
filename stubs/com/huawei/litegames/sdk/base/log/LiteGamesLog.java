// Stands in for the maker's mini-games SDK (com.huawei.litegames.sdk.base.log, no registry serves it): its log,
// through android.util.Log.
package com.huawei.litegames.sdk.base.log;

import android.util.Log;

public final class LiteGamesLog {
    private LiteGamesLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
