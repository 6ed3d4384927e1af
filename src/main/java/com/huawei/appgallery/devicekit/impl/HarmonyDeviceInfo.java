/*
 * Reads vendor device information once at construction into deviceType and apiVersion and serves
 * those cached values. getDeviceReleaseType and isHarmonyRom query the platform again on every
 * call. Construction never throws: any failure leaves apiVersion at 0 and deviceType at "".
 */
package com.huawei.appgallery.devicekit.impl;

import androidx.annotation.Nullable;

import com.huawei.appgallery.base.simopt.PropertyUtil;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IHarmonyDeviceInfo;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.ohos.localability.base.b;

/**
 * 统一获取当前设备版本信息，支持返回鸿蒙版本信息
 */
@Singleton
@ApiDefine(uri = IHarmonyDeviceInfo.class)
public class HarmonyDeviceInfo implements IHarmonyDeviceInfo {
    private static final String TAG = "HarmonyDeviceInfo";
    private int apiVersion;
    private String deviceType = "";

    public HarmonyDeviceInfo() {
        apiVersion = 0;
        try {
            // A null result is logged and leaves both fields at their defaults.
            b deviceInfo = getDeviceInfo();
            if (deviceInfo != null) {
                deviceType = deviceInfo.b();
                apiVersion = deviceInfo.a();
            } else {
                DeviceKitLog.LOG.e(TAG, "getHarmonyDeviceInfo fail deviceInfo1 = null");
            }
        } catch (Throwable th) {
            DeviceKitLog.LOG.e(TAG, "getHarmonyDeviceInfo fail");
        }
    }

    @Nullable
    private static b getDeviceInfo() {
        b deviceInfo = null;
        try {
            // Exceptions here give null; errors are left to the constructor's Throwable handler.
            deviceInfo = com.huawei.ohos.localability.b.e();
        } catch (final Exception e) {
            DeviceKitLog.LOG.e(TAG, "get DeviceInfo fail");
        }

        return deviceInfo;
    }

    @Override
    public int getApiVersion() {
        // A positive cached version is reported as 0 whenever PropertyUtil.harmonyIsOpen() returns
        // true; zero or negative values come back unchanged.
        if (apiVersion > 0 && PropertyUtil.harmonyIsOpen()) {
            return 0;
        }
        return apiVersion;
    }

    @Override
    public String getDeviceReleaseType() {
        return com.huawei.ohos.localability.b.f();
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public boolean isHarmonyRom() {
        // Reads fresh data instead of the cached apiVersion, so this result does not depend on the
        // harmonyIsOpen check in getApiVersion.
        b deviceInfo = getDeviceInfo();
            return (deviceInfo != null && deviceInfo.a() > 0);
    }
}
