package com.huawei.fastapp;

/**
 * A connected bluetooth device as the getConnectedDevices result lists it: name and device id.
 */
public class ConnectedDevice {
    private final String name;

    private final String deviceId;

    public ConnectedDevice(String name, String deviceId) {
        this.name = name;
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }
}
