/*
 * Contract for deciding whether the app package named by pkgName is blocked.
 */
package com.huawei.fastapp.commons.adapter;

import android.content.Context;

public interface AppInstallChecker {
    boolean isAppBlocked(Context context, String pkgName);
}
