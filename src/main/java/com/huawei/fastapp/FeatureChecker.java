package com.huawei.fastapp;

import java.util.List;

/**
 * interface to arrange feature check methods
 */
public interface FeatureChecker {
    /**
     * judge if one feature is enabled
     *
     * @param feature String
     * @return boolean
     */
    boolean isFeatureEnabled(String feature);

    /**
     * judge if one list of features are enabled
     *
     * @param fastAppInfo List <AppUsageInfo>
     * @return boolean
     */
    boolean areFeaturesEnabled(List<AppUsageInfo> fastAppInfo);
}
