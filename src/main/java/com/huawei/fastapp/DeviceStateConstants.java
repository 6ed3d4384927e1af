package com.huawei.fastapp;

/**
 * Defines the constants for the DeviceStateKit.
 */
public final class DeviceStateConstants {
    /**
     * Shared log tag, so all DeviceStateKit messages filter under one name.
     */
    public static final String TAG = "DeviceStateKit";
}
