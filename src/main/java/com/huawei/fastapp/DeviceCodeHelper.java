/*
 * Picks numeric frame and signal IDs by whether the device is a quick-app host: 10025 and 136 for
 * a host, 1010025 and 1000136 otherwise.
 */
package com.huawei.fastapp;

public class DeviceCodeHelper {
    private static final int typeId10025 = 10025;
    private static final int typeId1010025 = 1010025;
    private static final int typeId136 = 136;
    private static final int typeId1000136 = 1000136;

    public static int getFrameId() {
        if (DeviceUtils.isQuickAppHost()) {
            return typeId10025;
        }
        return typeId1010025;
    }

    public static int getSignalId() {
        if (DeviceUtils.isQuickAppHost()) {
            return typeId136;
        }
        return typeId1000136;
    }
}
