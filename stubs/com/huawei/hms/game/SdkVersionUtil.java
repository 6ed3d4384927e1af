// Stands in for the maker's mobile services SDK (HMS Core): com.huawei.hms.game.SdkVersionUtil, which gives the game kit's SDK version.
package com.huawei.hms.game;

import android.content.Context;

public class SdkVersionUtil {
    public static int getSdkVersion(Context context) {
        return g1.a(context);
    }
}
