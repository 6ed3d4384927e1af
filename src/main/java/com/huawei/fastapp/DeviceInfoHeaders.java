/*
 * Collects the OS name, Android release, model, build ID and the quick card version code into a
 * string map.
 */
package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoHeaders {

    public static final String OS_NAME = "android";
    /**
     * These Build values are read once, when the class is initialized.
     */
    public static final String SYS_VERSION = Build.VERSION.RELEASE;
    public static final String SYS_MODEL = Build.MODEL;
    public static final String DEV_ID = Build.ID;

    /**
     * Get device info.
     *
     * @return device info wrapped in a map.
     */
    @NonNull
    public static Map<String,String> getDeviceInfo() {
        // A new HashMap is built on each call, so a caller may change the returned map without
        // affecting later calls.
        Map<String,String> deviceInfo = new HashMap<>();

        deviceInfo.put(DeviceInfoKeys.KEY_OS, OS_NAME);
        deviceInfo.put(DeviceInfoKeys.KEY_SYS_VERSION, SYS_VERSION);
        deviceInfo.put(DeviceInfoKeys.KEY_SYS_MODEL, SYS_MODEL);
        deviceInfo.put(DeviceInfoKeys.KEY_DEV_ID, DEV_ID);
        // The version code goes through String.valueOf so that every value in the map is a string.
        deviceInfo.put(DeviceInfoKeys.KEY_QUICK_PLATFORM_VERSION, String.valueOf(QuickCardVersionInfo.getVersionCode()));
        return deviceInfo;
    }

    public interface DeviceInfoKeys {
        String KEY_OS = "os";
        String KEY_SYS_VERSION = "sysVersion";
        String KEY_SYS_MODEL = "sysModel";
        String KEY_DEV_ID = "devId";
        String KEY_QUICK_PLATFORM_VERSION = "quickPlatformVersion";
    }

}
