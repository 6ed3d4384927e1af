// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.g1 (shrunk name), which gives the game kit's SDK version.
package com.huawei.hms.game;

import android.content.Context;

public class g1 {
    /** The game kit version this app is built against (5.0.0.302). */
    public static int a(Context context) {
        return 50000302;
    }
}
