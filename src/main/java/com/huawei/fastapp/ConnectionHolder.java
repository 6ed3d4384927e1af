/*
 * Holds a connected flag and a device id that callers set and read back; they stay false and null
 * until their setters run.
 */
package com.huawei.fastapp;

public class ConnectionHolder {
    private boolean connected;
    private Object deviceId;

    public Object getDeviceId() {
        return deviceId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setDeviceId(Object deviceId) {
        this.deviceId = deviceId;
    }

}
