/*
 * Joins two separate events, a start request and the surface being created, through the flags
 * startRequested and surfaceAvailable. Whichever of the two happens second calls
 * CameraController.start through startIfReady. An error from start() goes to the caller of start;
 * an error raised inside surfaceCreated cannot be thrown, so it is logged and passed to the
 * listener.
 */
package com.huawei.fastapp.api.biometriverify.livedetect.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.huawei.fastapp.utils.FastLogUtils;

import java.io.IOException;

/**
 * Camera preview surface of the liveness screen. start() may come before the surface exists; the
 * camera is then opened as soon as the surface is created. A camera that cannot be opened there
 * is reported through StartListener.onDetectFailed.
 */
public class SenseCameraPreview extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "SenseCameraPreview";

    /**
     * Told when the camera cannot be started.
     */
    public interface StartListener {
        void onDetectFailed();
    }

    private final SurfaceView surfaceView;

    private boolean surfaceAvailable = false;

    private boolean startRequested = false;

    private CameraController cameraController;

    private StartListener startListener;

    public SenseCameraPreview(Context context) {
        this(context, null);
    }

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // The SurfaceView fills the frame, and its holder callbacks set surfaceAvailable.
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }

    public void start(CameraController controller) throws IOException {
        // A null controller acts like stop().
        if (controller == null) {
            stop();
            return;
        }
        cameraController = controller;
        startRequested = true;
        startIfReady();
    }

    public void stop() {
        startRequested = false;
        if (cameraController != null) {
            cameraController.release();
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraController.start(surfaceView.getHolder());
            // The flag is cleared only after start succeeds; if start throws, the request stays
            // pending and is tried again the next time the surface is created.
            startRequested = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            startIfReady();
        } catch (IOException | RuntimeException e) {
            FastLogUtils.e(TAG, "Could not start camera source.");
            if (startListener != null) {
                startListener.onDetectFailed();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera is released only through stop().
        surfaceAvailable = false;
    }
}
