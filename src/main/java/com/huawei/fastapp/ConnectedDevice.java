package com.huawei.fastapp;

public class ConnectedDevice {
    public ConnectedDevice(String arg0, String arg1) {
    }

    public String getDeviceId() {
        return null;
    }

    public String getName() {
        return null;
    }

}
