/*
 * Tracks API names registered under features listed in an instance's page configuration, plus a
 * sticky resident flag. Register and unregister change the shared set only when the feature is
 * listed; isResidentFeature sets the flag on a match, and isResident reports it until reset clears
 * it.
 */
package com.huawei.fastapp.api.module.resident;

import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashSet;
import java.util.Set;

public class ResidentFeatureManager implements ResidentFeatureListener {
    private static final String TAG = "ResidentFeatureManager";

    /**
     * Created eagerly, and the constructor is private, so every caller shares one set and one
     * flag.
     */
    private static ResidentFeatureManager INSTANCE = new ResidentFeatureManager();
    private boolean residentActive = false;
    private Set<String> registeredApis = new HashSet<>();

    private ResidentFeatureManager() {
    }

    public static ResidentFeatureManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void registerFeature(FastSdkInstance fastSdkInstance, String feature, String apiName) {
        // A feature missing from the page config makes this call a no-op; the set keeps a repeated
        // name once.
        if (fastSdkInstance.getPageConfig().getFeatures().contains(feature)) {
            if (!registeredApis.contains(apiName)) {
                registeredApis.add(apiName);
                FastLogUtils.d(TAG, "registerFeature api:" + apiName);
            }
        }
    }

    @Override
    public void unregisterFeature(FastSdkInstance fastSdkInstance, String feature, String apiName) {
        if (fastSdkInstance.getPageConfig().getFeatures().contains(feature)) {
            if (registeredApis.contains(apiName)) {
                registeredApis.remove(apiName);
                FastLogUtils.d(TAG, "unregisterFeature api:" + apiName);
            }
        }
    }

    // Once a registered api is seen, the resident flag stays set until reset() is called.
    public boolean isResidentFeature(String apiName) {
        if (registeredApis.contains(apiName)) {
            residentActive = true;
        }
        return residentActive;
    }

    public boolean isResident() {
        return residentActive;
    }

    /**
     * Clears only the flag; names stay registered, so the next matching isResidentFeature call
     * sets it again.
     */
    public void reset() {
        residentActive = false;
    }
}
