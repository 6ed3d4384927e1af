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

    public void setConnected(boolean arg0) {
        this.connected = arg0;
    }

    public void setDeviceId(Object arg0) {
        this.deviceId = arg0;
    }

}
