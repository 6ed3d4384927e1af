/*
 * Stand-in for the HarmonyOS local-ability library's device-info class (com.huawei.ohos.localability.base),
 * which no registry serves. The library ships shrunk: its real member names are not known here, so the
 * stand-in keeps the names the code calls: a() is the HarmonyOS API version, b() the device type.
 */
package com.huawei.ohos.localability.base;

public class b {
    private final int apiVersion;

    private final String deviceType;

    public b(int apiVersion, String deviceType) {
        this.apiVersion = apiVersion;
        this.deviceType = deviceType == null ? "" : deviceType;
    }

    /**
     * @return the HarmonyOS API version; 0 on a device without HarmonyOS
     */
    public int a() {
        return apiVersion;
    }

    /**
     * @return the device type, such as "phone"
     */
    public String b() {
        return deviceType;
    }
}
