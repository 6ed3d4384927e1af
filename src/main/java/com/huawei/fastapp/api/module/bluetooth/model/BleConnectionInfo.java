/*
 * A mutable device id and connected flag, starting as null and false. BleConnectionStateListener
 * updates them on each event before building its JSON reply.
 */
package com.huawei.fastapp.api.module.bluetooth.model;

/**
 * Ble connection model
 * 蓝牙连接对象
 */
public class BleConnectionInfo {
    private String deviceId = null;

    private boolean connected = false;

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
}
