/*
 * Callback contract for adding or removing an API name tied to a feature in a page's
 * configuration.
 */
package com.huawei.fastapp.api.module.resident;

import com.huawei.fastapp.core.FastSdkInstance;

public interface ResidentFeatureListener {
    void registerFeature(FastSdkInstance fastSdkInstance, String feature, String apiName);
    void unregisterFeature(FastSdkInstance fastSdkInstance, String feature, String apiName);
}
