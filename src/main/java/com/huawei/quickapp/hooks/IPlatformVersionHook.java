package com.huawei.quickapp.hooks;

import android.app.Activity;

/**
 * Host hook called after an rpk's platform version was checked against the engine's.
 */
public interface IPlatformVersionHook {
    void rpkPlatformChecked(Activity activity, RpkCheckResult rpkCheckResult);
}
