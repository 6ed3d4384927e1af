// Stands in for the maker's JS bridge SDK (com.huawei.hms.jsb): sdk.utils.CommonUtils, finishing an activity without throwing.
package com.huawei.hms.jsb.sdk.utils;

import android.app.Activity;

public class CommonUtils {
    public static void safeFinish(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            try {
                activity.finish();
            } catch (RuntimeException e) {
                Logger.e("CommonUtils", "finish failed", e);
            }
        }
    }
}
