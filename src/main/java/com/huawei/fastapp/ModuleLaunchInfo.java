/*
 * Launch info whose methods return fixed values: from and getTargetContext give null,
 * isExternalModule gives false.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

public class ModuleLaunchInfo {
    /**
     * Returns null for any intent, so callers must check the result.
     */
    public static ModuleLaunchInfo from(Intent intent) {
        return null;
    }

    public Context getTargetContext() {
        return null;
    }

    public boolean isExternalModule() {
        return false;
    }

}
