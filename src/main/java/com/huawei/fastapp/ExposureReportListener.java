/*
 * Package-private callback with four methods, each receiving a map from string keys to object
 * values.
 */
package com.huawei.fastapp;

import java.util.Map;

interface ExposureReportListener {
    void onExposureFail(Map<String, Object> map);

    void onExposureStart(Map<String, Object> map);

    void onExposureStop(Map<String, Object> map);

    void onExposureUpdate(Map<String, Object> map);
}
