/*
 * Fallback IHarmonyInfo that answers false to both checks for any package.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import androidx.annotation.NonNull;

public class DefaultHarmonyInfoImpl implements IHarmonyInfo {

    @Override
    public boolean isHarmonyApp(@NonNull String pkgName) {
        return false;
    }

    @Override
    public boolean isMultiFrameworkBundle(String packageName) {
        return false;
    }
}
