package com.huawei.appgallery.devicestatekit;

/**
 * Told each time the sampler settles on a network quality.
 */
public interface NetworkQualityListener {
    void onResult(NetworkQuality quality);
}
