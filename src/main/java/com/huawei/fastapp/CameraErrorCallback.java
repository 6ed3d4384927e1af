package com.huawei.fastapp;

import com.huawei.fastapp.camera.CameraErrorListener;

/**
 * The camera texture view's error callback (onError(code)): the same contract as
 * camera/CameraErrorListener, which it extends.
 */
public interface CameraErrorCallback extends CameraErrorListener {
}
