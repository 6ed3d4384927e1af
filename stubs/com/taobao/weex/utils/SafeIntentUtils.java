// Stand-in for the JS bridge's safe intent reader (com.taobao.weex.utils.SafeIntentUtils): reads
// extras without letting a bad parcel throw.
package com.taobao.weex.utils;

import android.content.Intent;

public class SafeIntentUtils {
    public static String safeGetStringExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            WXLogUtils.e("SafeIntentUtils", "getStringExtra failed: " + e);
            return null;
        }
    }

    /**
     * Whether the intent's extras cannot be read (a broken or hostile parcel).
     */
    public static boolean isInvalid(Intent intent) {
        if (intent == null) {
            return true;
        }
        try {
            intent.getExtras();
            intent.hasExtra("");
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }
}
