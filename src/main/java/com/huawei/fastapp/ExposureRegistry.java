package com.huawei.fastapp;

public interface ExposureRegistry {
    public static class Listener {
    }

    void addListener(ConnectionInfo arg0, ExposureRegistry.Listener arg1);

    void removeListener(ConnectionInfo arg0, ExposureRegistry.Listener arg1);

}
