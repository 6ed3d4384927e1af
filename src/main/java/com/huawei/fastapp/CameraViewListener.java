package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * What the camera preview and the image saver ask of the camera component's view: its size and
 * picture quality, the scan mode, and where picture and scan results go. The savers report through
 * onSaveResult / onScanResult, which reach the view's notifyPictureResult / sendEvent.
 */
public interface CameraViewListener {
    int getCameraComponentHeightCallBack();

    int getCameraComponentWidthCallBack();

    int getCameraQuality();

    boolean getScanMode();

    void notifyPictureResult(boolean success, String url);

    default void onSaveResult(boolean success, String url) {
        notifyPictureResult(success, url);
    }

    default void onScanResult(Map<String, String> result) {
        sendEvent(result == null ? null : new HashMap<String, Object>(result));
    }

    void sendEvent(Map<String, Object> result);
}
