/*
 * Receives camera outcomes as key/value maps; CameraComponent implements it and turns each one
 * into a page event.
 */
package com.huawei.fastapp.camera;

import java.util.Map;

interface CameraEventListener {
    void onError(Map<String, Object> result);

    void onInitDone(Map<String, Object> result);

    void onScanCode(Map<String, Object> result);

    void onStop(Map<String, Object> result);
}
