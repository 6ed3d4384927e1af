/*
 * A device id with a connected flag. The flag starts true, so the one-argument constructor
 * describes a connected device, while the two-argument constructor sets the flag explicitly.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

/**
 * Ble device model
 * 蓝牙连接对象
 */
public class BleDeviceInfo {
    private String deviceId = null;

    private boolean connected = true;

    public BleDeviceInfo(String deviceId, boolean connected) {
        this.deviceId = deviceId;
        this.connected = connected;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean getConnected() {
        return connected;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public BleDeviceInfo(String deviceId) {
        this.deviceId = deviceId;
    }
}
