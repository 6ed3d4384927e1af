/*
 * Supplies the component's current width and height, which CameraView caches before recording or
 * capture.
 */
package com.huawei.fastapp.camera;

public interface CameraSizeProvider {
    int getWidth2();

    int getHeight2();
}
