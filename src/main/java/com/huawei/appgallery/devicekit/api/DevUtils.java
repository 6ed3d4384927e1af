/*
 * Public entry point over the bundle helpers: removeInstalledFeature passes the feature set and
 * split-name array straight to DevUtilsEx and returns its list unchanged.
 */
package com.huawei.appgallery.devicekit.api;

import androidx.annotation.NonNull;

import com.huawei.appgallery.devicekit.impl.bundle.DevUtilsEx;

import java.util.List;
import java.util.Set;

public class DevUtils {
    @NonNull
    public static List<String> removeInstalledFeature(@NonNull final Set<String> features,
                                                      @NonNull final String[] splitsInfo) {
        return DevUtilsEx.removeInstalledFeature(features, splitsInfo);
    }
}
