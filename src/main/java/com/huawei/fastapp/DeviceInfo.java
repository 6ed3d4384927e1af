/*
 * Holds the string keys used for screen size, network type and device type entries.
 */
package com.huawei.fastapp;

public class DeviceInfo {

    public interface Keys {
        String SCREEN_WIDTH = "screenWidth";
        String SCREEN_HEIGHT = "screenHeight";
        String NETWORK_TYPE = "networkType";
        String DEVICE_TYPE = "deviceType";
    }
}
