/*
 * Checks whether a package is a Harmony app or a multi-framework bundle.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * The annotation names DefaultHarmonyInfoImpl, which returns false for both methods.
 */
@DefaultImpl(DefaultHarmonyInfoImpl.class)
public interface IHarmonyInfo extends IApi {
    boolean isHarmonyApp(@NonNull String pkgName);
    boolean isMultiFrameworkBundle(String packageName);
}
