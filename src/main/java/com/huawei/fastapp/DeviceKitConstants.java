package com.huawei.fastapp;

/**
 * 常量定义
 *
 */
public final class DeviceKitConstants {
    /**
     * tag log常量
     */
    public static final String TAG = "DeviceKit";
}
