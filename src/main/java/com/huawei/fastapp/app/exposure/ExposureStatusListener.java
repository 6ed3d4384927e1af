/*
 * Callback that receives a numeric exposure status, for which constants 0 to 4 are declared,
 * together with a string of package names.
 */
package com.huawei.fastapp.app.exposure;

/**
 * 曝光状态监听
 */
public interface ExposureStatusListener {
    // 曝光状态类型
    int TYPE_0 = 0;

    int TYPE_1 = 1;

    int TYPE_2 = 2;

    int TYPE_3 = 3;

    int TYPE_4 = 4;

    void onExposureEvent(int exposureStatus, String packageNameList);
}
