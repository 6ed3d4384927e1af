package com.huawei.fastapp;

import java.util.Map;

public interface CameraViewListener {
    float getCameraComponentHeightCallBack();

    float getCameraComponentWidthCallBack();

    int getCameraQuality();

    boolean getScanMode();

    default void notifyPictureResult(boolean arg0, String arg1) {
    }

    void onSaveResult(boolean arg0, String arg1);

    void onScanResult(Map<String,String> arg0);

    default void sendEvent(Map<String, Object> arg0) {
    }

}
