/*
 * Lets ImageSaver read the component size, JPEG quality and scan mode, and report either a saved
 * path or a failure message.
 */
package com.huawei.fastapp.camera;

import java.util.Map;

public interface ImageSaverCallback {
    void reportResult(Map<String, Object> params);

    void reportStatus(boolean isSuccess, String path);

    int getCameraComponentHeightCallBack();

    int getCameraComponentWidthCallBack();

    int getCameraQuality();

    boolean getScanMode();
}
