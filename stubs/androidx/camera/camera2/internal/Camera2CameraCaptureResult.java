// Stand-in for androidx.camera.camera2.internal.Camera2CameraCaptureResult (camera-camera2): a CameraCaptureResult
// backed by a platform CaptureResult.
package androidx.camera.camera2.internal;

import android.hardware.camera2.CaptureResult;

import androidx.camera.core.impl.CameraCaptureResult;

/**
 * Wraps a platform CaptureResult and a tag; a result with no sensor timestamp gives -1.
 */
public final class Camera2CameraCaptureResult implements CameraCaptureResult {
    private final Object mTag;

    private final CaptureResult mCaptureResult;

    public Camera2CameraCaptureResult(Object tag, CaptureResult captureResult) {
        mTag = tag;
        mCaptureResult = captureResult;
    }

    public Camera2CameraCaptureResult(CaptureResult captureResult) {
        this(null, captureResult);
    }

    @Override
    public long getTimestamp() {
        Long timestamp = mCaptureResult.get(CaptureResult.SENSOR_TIMESTAMP);
        return timestamp == null ? -1L : timestamp;
    }

    public Object getTag() {
        return mTag;
    }

    public CaptureResult getCaptureResult() {
        return mCaptureResult;
    }
}
