package com.huawei.fastapp.utils;

import android.content.Intent;

/**
 * Intent checks that never throw on a bad parcel.
 */
public final class SafeIntentUtils {
    private SafeIntentUtils() {
    }

    public static boolean isInvalid(Intent intent) {
        return IntentUtils.isInvalid(intent);
    }

    public static String safeGetStringExtra(Intent intent, String name) {
        return IntentUtils.getStringExtra(intent, name);
    }
}
