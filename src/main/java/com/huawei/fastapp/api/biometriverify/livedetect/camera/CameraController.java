/*
 * Wraps android.hardware.Camera for the liveness preview. The Builder sets the facing and the
 * target size, start opens and configures the camera on a surface, and release hands the camera
 * back. The camera, preview size and callback are shared state, read and written under the
 * instance lock by start, release, setPreviewCallback and getPreviewSize. A callback set before
 * start is installed when start runs; a callback set later goes to the open camera at once.
 */
package com.huawei.fastapp.api.biometriverify.livedetect.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;
import java.util.List;

/**
 * Opens the camera with the requested facing, picks the supported preview size closest to the
 * requested one and streams NV21 preview frames to the preview callback.
 */
public class CameraController {
    private static final String TAG = "CameraController";

    private final Context context;

    /**
     * Defaults are the front camera at 640x480 unless the Builder changes them.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private int requestedWidth = 640;

    private int requestedHeight = 480;

    private Camera camera;

    private Camera.Size previewSize;

    private Camera.PreviewCallback previewCallback;

    private CameraController(Context context) {
        this.context = context;
    }

    /**
     * Builds a controller; nothing is opened until the preview starts it.
     */
    public static class Builder {
        /**
         * The Builder writes straight into the controller's fields, so build returns the same
         * instance every time it is called.
         */
        private final CameraController controller;

        public Builder(Context context) {
            controller = new CameraController(context);
        }

        public Builder setFacing(int facing) {
            controller.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            controller.requestedWidth = width;
            controller.requestedHeight = height;
            return this;
        }

        public CameraController build() {
            return controller;
        }
    }

    /**
     * Opens the camera and starts the preview on the given surface. A second call while the
     * camera is open does nothing.
     */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        // The first camera whose facing matches is used; if none matches, start fails with
        // IOException instead of opening some other camera.
        int cameraId = findCameraId();
        if (cameraId < 0) {
            throw new IOException("no camera with facing " + facing);
        }
        camera = Camera.open(cameraId);
        try {
            Camera.Parameters parameters = camera.getParameters();
            // This is null when the camera lists no sizes; getPreviewSize then returns null, and a
            // caller such as the liveness screen skips frames.
            previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            }
            // Preview frames reach the callback as NV21 byte arrays.
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            release();
            throw e;
        }
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        previewCallback = callback;
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /**
     * Stops the preview and frees the camera for other apps.
     */
    public synchronized void release() {
        if (camera == null) {
            return;
        }
        try {
            // The callback is detached first so no frame arrives during or after stopPreview; a
            // stopPreview failure is only logged and release still runs.
            camera.setPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, "stop preview failed.");
        }
        camera.release();
        camera = null;
    }

    public synchronized Camera.Size getPreviewSize() {
        return previewSize;
    }

    public int getFacing() {
        return facing;
    }

    public Context getContext() {
        return context;
    }

    private int findCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // The chosen size has the smallest sum of width and height differences, and a tie keeps
        // the earlier entry. Example: for a request of 640x480, 1280x720 scores 880 and 800x600
        // scores 280, so 800x600 wins.
        Camera.Size best = sizes.get(0);
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
