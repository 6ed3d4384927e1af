package com.huawei.fastapp;

public interface ExposureRegistry {
    public static class Listener {
    }

    default void addListener(ConnectionInfo arg0, ExposureRegistry.Listener arg1) {
    }

    default void removeListener(ConnectionInfo arg0, ExposureRegistry.Listener arg1) {
    }

}
