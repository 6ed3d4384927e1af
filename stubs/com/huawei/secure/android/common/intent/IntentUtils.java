// Stands in for the maker's secure-coding library (com.huawei.secure.android.common): IntentUtils.hasIntentBomb tells whether an intent's extras cannot be read (an "intent bomb").
package com.huawei.secure.android.common.intent;

import android.content.Intent;

public class IntentUtils {
    /**
     * True when reading the intent's extras throws, e.g. for a Serializable extra whose class this
     * process cannot load; false for a null or readable intent.
     */
    public static boolean hasIntentBomb(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            intent.getStringExtra("ANYTHING");
            return false;
        } catch (Throwable e) {
            return true;
        }
    }
}
