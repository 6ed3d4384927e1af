/*
 * Callback that receives a camera error as an integer code.
 */
package com.huawei.fastapp.camera;

public interface CameraErrorListener {
    void onError(int code);
}
