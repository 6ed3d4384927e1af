package com.huawei.appgallery.devicestatekit;

/**
 * Network quality the sampler reports: UNKNOWN until a reading has held long enough, then GOOD or
 * POOR.
 */
public enum NetworkQuality {
    UNKNOWN,
    GOOD,
    POOR
}
