package com.huawei.fastapp;

public interface ExposureApi {
    default void endExposure(String arg0, String arg1) {
    }

    default void onConfigurationChanged() {
    }

    default void startExposure(String arg0, int arg1, String arg2) {
    }

}
