/*
 * Receives an integer camera error code; CameraView hands it to its CameraTextureView.
 */
package com.huawei.fastapp.api.view.camera;

public interface CameraErrorCallback {
    void onError(int errorCode);
}
