// Stand-in for androidx.camera.core.impl.CameraCaptureResult (camera-core): metadata of one capture.
package androidx.camera.core.impl;

public interface CameraCaptureResult {
    long getTimestamp();
}
