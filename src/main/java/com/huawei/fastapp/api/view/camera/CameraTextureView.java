/*
 * Shows a camera2 preview on this texture and takes JPEG pictures for the camera component.
 * openCamera runs only once the screen size is set and the texture is available, whichever comes
 * last; it selects a camera, picks preview and JPEG sizes, and opens the device on a background
 * handler thread, after which the state callback builds a session that streams the preview to the
 * texture and can send stills to an ImageReader. Each image is handed to CameraView.ImageSaver on
 * the same thread. closeCamera tears down session, device, reader and thread, and openPending lets
 * a device that opens after its close be detected as stale and closed.
 */
package com.huawei.fastapp.api.view.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;

import java.util.Arrays;
import java.util.Collections;

/**
 * Camera2 preview of the camera component (CameraView): opens the selected camera once the screen
 * size is known and the texture is available, shows its preview and takes a JPEG picture that
 * CameraView.ImageSaver crops and stores.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraTextureView extends TextureView {
    private static final String TAG = "CameraTextureView";

    /**
     * Preview state of a running preview (see getPreviewState).
     */
    private static final int STATE_PREVIEW = 2;

    /**
     * The device is open but its preview session is not running yet.
     */
    private static final int STATE_OPENED = 1;

    /**
     * No device, or the device was closed, disconnected or failed.
     */
    private static final int STATE_CLOSED = 0;

    /**
     * Quarter-turn step used to round orientations and compute the picture rotation.
     */
    private static final int ROTATION_STEP = 90;

    private static final int FULL_TURN = 360;

    private final WXSDKInstance instance;

    private final CameraManager cameraManager;

    /**
     * Runs the camera callbacks, the image listener and ImageSaver; a new thread is made for each
     * open that follows a close.
     */
    private HandlerThread backgroundThread;

    private Handler backgroundHandler;

    private CameraDevice cameraDevice;

    private CameraCaptureSession captureSession;

    private CaptureRequest.Builder previewBuilder;

    private ImageReader imageReader;

    private CameraErrorCallback errorCallback;

    private OrientationEventListener orientationListener;

    /**
     * "0" until openCamera takes an id from the manager's list for cameraNum.
     */
    private String cameraId = "0";

    private int cameraNum = 0;

    private int previewState = STATE_CLOSED;

    /**
     * Degrees written into the JPEG; -1 until set, in which case takePicture leaves the JPEG
     * orientation unset.
     */
    private int currentRotation = -1;

    private int previewWidth;

    private int previewHeight;

    private int screenWidth;

    private int screenHeight;

    /**
     * Capture gate for the component; this class sets it back to true only when a capture cannot
     * be sent.
     */
    private boolean canCapture = true;

    private boolean isMirror = false;

    /**
     * Set from the opened camera's characteristics; without a flash, applyFlash changes nothing.
     */
    private boolean flashAvailable;

    /**
     * Written on the main thread and on the background thread, hence volatile; true from
     * openCamera's request until a device callback or closeCamera clears it.
     */
    private volatile boolean openPending = false;

    private String flashMode = "auto";

    /**
     * Opening on texture availability pairs with setScreenSize, so the camera opens whichever of
     * the two comes last.
     */
    private final SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            // Returning true lets the view release the surface texture after the camera has been
            // closed.
            closeCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    };

    /**
     * Runs on the background thread; each callback first checks whether its device belongs to a
     * thread that has since been dropped.
     */
    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            if (closeIfStale(camera)) {
                return;
            }
            // The open finished, so a later closeCamera may quit the background thread at once.
            openPending = false;
            cameraDevice = camera;
            previewState = STATE_OPENED;
            startPreview();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            if (closeIfStale(camera)) {
                return;
            }
            openPending = false;
            // The device is closed here and dropped, so openCamera can open a camera again.
            camera.close();
            cameraDevice = null;
            previewState = STATE_CLOSED;
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            if (closeIfStale(camera)) {
                return;
            }
            openPending = false;
            camera.close();
            cameraDevice = null;
            previewState = STATE_CLOSED;
            // Only errors are reported to the component; a disconnect just clears the state.
            if (errorCallback != null) {
                errorCallback.onError(error);
            }
        }
    };

    public CameraTextureView(Context context, WXSDKInstance instance) {
        super(context);
        this.instance = instance;
        Object service = context.getSystemService(Context.CAMERA_SERVICE);
        // Without a CameraManager, openCamera does nothing.
        this.cameraManager = service instanceof CameraManager ? (CameraManager) service : null;
        setSurfaceTextureListener(surfaceListener);
    }

    public String getCameraID() {
        return cameraId;
    }

    public int getCameraNum() {
        return cameraNum;
    }

    /**
     * 0 selects the back camera, 1 the front one; it applies on the next (re)start of the preview.
     */
    public void setCameraNum(int cameraNum) {
        this.cameraNum = cameraNum;
    }

    public boolean getCanCaptuer() {
        return canCapture;
    }

    public void setCanCaptuer(boolean canCapture) {
        this.canCapture = canCapture;
    }

    public int getCurrentRotation() {
        return currentRotation;
    }

    public void setCurrentRotation(int currentRotation) {
        this.currentRotation = currentRotation;
    }

    public boolean getIsMirror() {
        return isMirror;
    }

    public int getPreViewWithOrg() {
        return previewWidth;
    }

    public int getPreViewHeightOrg() {
        return previewHeight;
    }

    public int getPreviewState() {
        return previewState;
    }

    public void setCameraErrorCallback(CameraErrorCallback callback) {
        this.errorCallback = callback;
    }

    /**
     * The preview size is chosen for this screen size; the camera opens as soon as the texture is
     * there too.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // If the texture is not ready yet, onSurfaceTextureAvailable opens the camera later.
        if (isAvailable()) {
            openCamera();
        }
    }

    /**
     * With auto orientation the picture rotation follows how the device is held.
     */
    public void setAutoOrientation(boolean autoOrientation) {
        // Any previous listener is disabled first, so at most one listener updates
        // currentRotation.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (!autoOrientation) {
            return;
        }
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter turn: 100 gives (100 + 45) / 90 * 90 = 90, and 350
                // gives 360, which becomes 0.
                int rounded = ((orientation + ROTATION_STEP / 2) / ROTATION_STEP * ROTATION_STEP) % FULL_TURN;
                int sensor = sensorOrientation();
                // With a sensor at 90 and the device at 90, the front camera (cameraNum 1) gets
                // (90 - 90 + 360) % 360 = 0 and any other gets (90 + 90) % 360 = 180.
                currentRotation = cameraNum == 1
                        ? (sensor - rounded + FULL_TURN) % FULL_TURN
                        : (sensor + rounded) % FULL_TURN;
            }
        };
        // On a device without an orientation sensor the listener stays disabled and
        // currentRotation keeps its last value.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /**
     * "on", "off", "torch" or "auto" (any other value), applied to the running preview.
     */
    public void setFlashMode(String mode) throws CameraAccessException {
        // Null falls back to "auto"; the mode is stored even when no preview runs, and a later
        // preview session or capture uses it.
        flashMode = mode == null ? "auto" : mode;
        if (captureSession != null && previewBuilder != null) {
            applyFlash(previewBuilder);
            // Replaces the repeating preview request so the new flash setting takes effect without
            // a new session.
            captureSession.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
        }
    }

    /**
     * Closes the camera and opens the selected one again.
     */
    public void restartPreview() {
        // Closing first clears cameraDevice, which openCamera requires before it opens again.
        closeCamera();
        openCamera();
    }

    public void release() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        closeCamera();
    }

    /**
     * Captures one JPEG; CameraView.ImageSaver stores it and allows the next capture.
     */
    public void takePicture() {
        // Returning early resets canCapture, so the component can try again.
        if (cameraDevice == null || captureSession == null || imageReader == null) {
            canCapture = true;
            FastAppLog.error(TAG, "takePicture: camera is not ready");
            return;
        }
        try {
            // A separate still request that targets only the ImageReader; its image reaches
            // ImageSaver through the reader's listener.
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            applyFlash(builder);
            // A negative rotation means none was set, so the JPEG keeps the camera's default
            // orientation.
            if (currentRotation >= 0) {
                builder.set(CaptureRequest.JPEG_ORIENTATION, currentRotation);
            }
            captureSession.capture(builder.build(), null, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            // A capture that never reaches the camera cannot reach ImageSaver, so the gate is
            // reopened here.
            canCapture = true;
            FastAppLog.error(TAG, "takePicture failed: " + e.getMessage());
        }
    }

    /**
     * A callback on any thread other than the current background thread comes from an open that
     * closeCamera dropped; that device is closed and its thread's looper quit, since closeCamera
     * left that thread running while the open was pending.
     */
    private boolean closeIfStale(CameraDevice camera) {
        if (Thread.currentThread() == backgroundThread) {
            return false;
        }
        camera.close();
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quitSafely();
        }
        return true;
    }

    private int sensorOrientation() {
        try {
            // Reads the selected camera; any failure, including a missing manager, counts as 0
            // degrees.
            Integer orientation = cameraManager.getCameraCharacteristics(cameraId)
                    .get(CameraCharacteristics.SENSOR_ORIENTATION);
            return orientation == null ? 0 : orientation;
        } catch (CameraAccessException | IllegalArgumentException | NullPointerException e) {
            return 0;
        }
    }

    private void openCamera() {
        // Skips when there is no camera service, a device is already open or the screen size is
        // not yet known.
        if (cameraManager == null || cameraDevice != null || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        // Without the CAMERA permission nothing is opened and nothing is reported to the
        // component.
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            FastAppLog.error(TAG, "no camera permission");
            return;
        }
        try {
            String[] ids = cameraManager.getCameraIdList();
            if (ids.length == 0) {
                return;
            }
            // Clamps cameraNum into the id list, so an out-of-range number still selects a camera.
            cameraId = ids[Math.min(Math.max(cameraNum, 0), ids.length - 1)];
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            flashAvailable = flash != null && flash;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                return;
            }
            Size preview = choosePreviewSize(map.getOutputSizes(SurfaceTexture.class));
            previewWidth = preview.getWidth();
            previewHeight = preview.getHeight();
            // Pictures use the greatest JPEG size by SizeComparator, independent of the preview
            // size.
            Size jpeg = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new SizeComparator());
            // Up to two images can be held before the listener must release them.
            imageReader = ImageReader.newInstance(jpeg.getWidth(), jpeg.getHeight(), ImageFormat.JPEG, 2);
            // The thread and handler must exist before the listener and the open request, which
            // both post to it.
            startBackgroundThread();
            imageReader.setOnImageAvailableListener(reader -> {
                Image image = reader.acquireNextImage();
                if (image != null) {
                    // The image goes to ImageSaver on the background thread; a null image is
                    // skipped.
                    backgroundHandler.post(new CameraView.ImageSaver(image, instance));
                }
            }, backgroundHandler);
            // Set before the request, because the open may complete after a closeCamera.
            openPending = true;
            cameraManager.openCamera(cameraId, stateCallback, backgroundHandler);
        } catch (CameraAccessException | IllegalArgumentException | SecurityException e) {
            openPending = false;
            FastAppLog.error(TAG, "open camera failed: " + e.getMessage());
        }
    }

    /**
     * The largest preview size that fits the screen (sides taken in either order), else the
     * smallest one.
     */
    private Size choosePreviewSize(Size[] choices) {
        // Comparing longest with longest and shortest with shortest lets a landscape size fit a
        // portrait screen.
        int longSide = Math.max(screenWidth, screenHeight);
        int shortSide = Math.min(screenWidth, screenHeight);
        Size best = null;
        for (Size size : choices) {
            int sizeLong = Math.max(size.getWidth(), size.getHeight());
            int sizeShort = Math.min(size.getWidth(), size.getHeight());
            // Example: on a 1080 x 2340 screen, 1920 x 1080 fits (1920 <= 2340, 1080 <= 1080) but
            // 2560 x 1440 does not.
            if (sizeLong <= longSide && sizeShort <= shortSide
                    && (best == null || new SizeComparator().compare(size, best) > 0)) {
                best = size;
            }
        }
        // When nothing fits, the smallest offered size by SizeComparator is used instead.
        return best != null ? best : Collections.min(Arrays.asList(choices), new SizeComparator());
    }

    private void startPreview() {
        SurfaceTexture texture = getSurfaceTexture();
        if (cameraDevice == null || texture == null) {
            return;
        }
        try {
            // The texture buffer takes the chosen preview size before the session is built.
            texture.setDefaultBufferSize(previewWidth, previewHeight);
            Surface surface = new Surface(texture);
            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            // The session is built with both the preview and the reader surfaces, so takePicture
            // can later send stills to the reader in the same session.
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(@NonNull CameraCaptureSession session) {
                            // The camera was closed while the session was being set up, so it is
                            // not used.
                            if (cameraDevice == null) {
                                return;
                            }
                            captureSession = session;
                            try {
                                previewBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                applyFlash(previewBuilder);
                                session.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
                                // The state reaches STATE_PREVIEW only after the repeating request
                                // is accepted.
                                previewState = STATE_PREVIEW;
                            } catch (CameraAccessException | IllegalStateException e) {
                                FastAppLog.error(TAG, "start preview failed: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                            // A failed configure leaves the state at STATE_OPENED with no session,
                            // so takePicture reports that the camera is not ready.
                            FastAppLog.error(TAG, "preview session configure failed");
                        }
                    }, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            FastAppLog.error(TAG, "create preview failed: " + e.getMessage());
        }
    }

    private void applyFlash(CaptureRequest.Builder builder) {
        if (!flashAvailable) {
            return;
        }
        // Any mode other than "on", "torch" or "off" falls to the default auto flash.
        switch (flashMode) {
            case "on":
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                break;
            case "torch":
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            case "off":
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            default:
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
        }
    }

    private void startBackgroundThread() {
        // Only one thread at a time; closeCamera clears it, so the next open starts a new one.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("CameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    private void closeCamera() {
        if (captureSession != null) {
            // The session is closed before the device it belongs to, and the reader after both.
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        previewState = STATE_CLOSED;
        if (backgroundThread != null) {
            // While an open is pending the thread is left running, so the late device callback can
            // still arrive and close that device through closeIfStale.
            if (!openPending) {
                backgroundThread.quitSafely();
            }
            openPending = false;
            backgroundThread = null;
            backgroundHandler = null;
        }
    }
}
