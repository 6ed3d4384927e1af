package com.huawei.fastapp;

/**
 * What an exposure tracker offers its list: an item's exposure starts (id, position, caller) and
 * ends (id, caller), and a configuration change ends what is shown.
 */
public interface ExposureApi {
    void endExposure(String itemInfo, String caller);

    void onConfigurationChanged();

    void startExposure(String subId, int position, String caller);
}
