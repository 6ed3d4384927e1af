// Stand-in for androidx.camera.core.Camera (CameraX core): a camera bound to use cases.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
