/*
 * Shows a camera2 preview on a TextureView and manages opening and closing the camera device
 * around it. Once the view is sized, a background handler thread starts, and the camera opens
 * either at once, if the surface texture already exists, or later from the surface listener.
 * openCamera calls the subclass hooks configureCamera and onSurfaceSizeChanged, takes the
 * open/close semaphore, checks the CAMERA permission and asks CameraManager to open cameraId. The
 * device state callback releases that semaphore, stores or drops the device and calls the subclass
 * startPreview. close releases the camera through the subclass and then joins the handler threads.
 */
package com.huawei.fastapp.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.huawei.fastapp.utils.FastAppLog;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Camera Base TextureView
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseCameraTextureView extends TextureView {

    /**
     * Values of the state field; STATE_CLOSED, STATE_OPENED and STATE_PREVIEW follow below and
     * form the range 0 to 3.
     */
    public static final int STATE_RECORDING = 3;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    public static final int ROTATION_270 = 270;
    public static final String LOG_TAG = "WXBaseCameraTextureView";

    /**
     * Timeout for acquiring the camera open lock
     */
    public static final long LOCK_TIMEOUT_MS = 2500L;

    // State method, include open, preview and recording
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPENED = 1;
    public static final int STATE_PREVIEW = 2;

    /**
     * This class does not create the decode thread or handler; stopBackgroundThread clears its
     * queue and joins it only when decodeHandler is non-null.
     */
    protected HandlerThread decodeThread;
    protected Handler decodeHandler;
    /**
     * A new recorder is created by every openCamera call, and it is released and nulled by
     * onClosed, onDisconnected or onError.
     */
    protected MediaRecorder mediaRecorder;

    /**
     * Starts at STATE_CLOSED; within this class only onOpened assigns it, setting STATE_OPENED.
     */
    public int state = STATE_CLOSED;
    /**
     * A zero in either ratio field makes onMeasure take the parent's size unchanged.
     */
    public int ratioWidth = 0;
    public int ratioHeight = 0;
    public int sensorOrientation = -1;
    // Default back camera
    public int cameraNum = 0;
    /**
     * Hold the size that onMeasure last chose, which can differ from the size the parent offered.
     */
    public int measuredHeight = 0;
    public int measuredWidth = 0;
    /**
     * Passed as-is to CameraManager.openCamera; cameraNum goes only to configureCamera, and this
     * class does not derive one from the other.
     */
    public String cameraId = "0";
    public Context context = null;
    public WindowManager windowManager = null;
    /**
     * Camera device callbacks are delivered on this handler, so they run off the UI thread; it is
     * null until startBackgroundThread runs.
     */
    public Handler backgroundHandler = null;
    public HandlerThread backgroundThread = null;
    // Lock guarding camera opening and closing
    public Semaphore cameraOpenCloseLock = new Semaphore(1);


    /**
     * Stays null when the camera service lookup does not return a CameraManager.
     */
    protected CameraManager cameraManager = null;
    protected CameraDevice cameraDevice = null;
    protected CameraErrorListener cameraErrorCallback = null;

    public BaseCameraTextureView(Context context) {
        super(context);
        // Fills context, windowManager and cameraManager before any other method can use them.
        initSystemServices(context);
    }

    /**
     * Init Service
     */
    private void initSystemServices(Context context) {
        this.context = context;
        // Init WindowManager
        if (context.getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
            // Each service is looked up twice; the instanceof test leaves the field null if the
            // lookup returns something else.
            this.windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        // Init CameraManager
        if (context.getSystemService(Context.CAMERA_SERVICE) instanceof CameraManager) {
            this.cameraManager =
                    (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Every call creates and starts a new thread and replaces both references, and the handler is
     * bound to that thread's looper.
     */
    private void startBackgroundThread() {
        this.backgroundThread = new HandlerThread("CameraBackground");
        this.backgroundThread.start();
        this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
    }

    /**
     * quitSafely lets messages already due run before the looper stops, and join waits for that;
     * the references are cleared only if join returns without being interrupted.
     */
    private void stopBackgroundThread() {
        if (this.backgroundHandler != null) {
            this.backgroundThread.quitSafely();
            try {
                this.backgroundThread.join();
                this.backgroundThread = null;
                this.backgroundHandler = null;
            } catch (final InterruptedException e) {
                FastAppLog.error(LOG_TAG, "InterruptedException occured:" + e.getMessage());
            }
        }
        if (this.decodeHandler != null) {
            this.decodeThread.quitSafely();
            try {
                FastAppLog.debug(LOG_TAG, "Begin remove decode handle callback message.");
                // Pending decode messages are dropped before the join, so queued work on that
                // handler is discarded rather than waited for.
                this.decodeHandler.removeCallbacksAndMessages(null);
                this.decodeThread.join();
                this.decodeThread = null;
                this.decodeHandler = null;
            } catch (final InterruptedException e) {
                FastAppLog.error(LOG_TAG, "InterruptedException occured:" + e.getMessage());
            }
        }
    }

    /**
     * If the surface texture already exists the camera opens now with the given size; otherwise
     * the listener opens it from onSurfaceTextureAvailable.
     */
    public void onViewSizeChanged(int width, int height) {
        startBackgroundThread();
        if (this.isAvailable()) {
            openCamera(width, height, cameraNum);
        } else {
            setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Set Camera Aspect Ratio
     *
     * @param rWidth  Ratio Width
     * @param rHeight Ratio Height
     */
    protected void setAspectRatio(int rWidth, int rHeight) {
        if (rWidth < 0 || rHeight < 0) {
            FastAppLog.error(LOG_TAG, "Size cannot be negative.");
        }
        this.ratioWidth = rWidth;
        this.ratioHeight = rHeight;

        // requestLayout has to run on the UI thread, so a call from another thread, such as the
        // camera handler, is posted to the view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestLayout();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    /**
     * Reopen Camera
     */
    public void reopenCamera() {
        // Close Camera
        releaseCamera();
        // Open Camera
        post(new Runnable() {
            @Override
            public void run() {
                // The open is posted, so it runs on the UI thread after releaseCamera has returned
                // and uses the view's current size.
                openCamera(getWidth(), getHeight(), cameraNum);
            }
        });
    }

    /**
     * Set TextureView measure in parent must offer
     *
     * @param widthMeasureSpec  Width MeasureSpec
     * @param heightMeasureSpec Height MeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // With no ratio set, the spec sizes are used directly and recorded.
        if (this.ratioWidth == 0 || this.ratioHeight == 0) {
            setMeasuredDimension(w, h);
            measuredHeight = h;
            measuredWidth = w;
        } else {
            // The result keeps the ratio and covers the offered area, so one side may exceed the
            // spec; for example w=1080, h=1920 with ratio 3:4 gives 1920*3/4=1440 > 1080, so the
            // view measures 1440x1920; with ratio 9:16 it gives 1080, which is not smaller, so the
            // height is 1080*16/9=1920. Integer division truncates.
            if (w < h * this.ratioWidth / this.ratioHeight) {
                setMeasuredDimension(h * this.ratioWidth / this.ratioHeight, h);
                measuredHeight = h;
                measuredWidth = h * this.ratioWidth / this.ratioHeight;
            } else {
                setMeasuredDimension(w, w * this.ratioHeight / this.ratioWidth);
                measuredHeight = w * this.ratioHeight / this.ratioWidth;
                measuredWidth = w;
            }
        }
    }

    /**
     * onError forwards the camera2 error code to this listener before cleanup.
     */
    public void setCameraErrorCallback(CameraErrorListener errorCallback) {
        this.cameraErrorCallback = errorCallback;
    }

    /**
     * Set Camera number
     *
     * @param num Camera number
     */
    public void setCameraNum(int num) {
        this.cameraNum = num;
    }

    /**
     * Installed by onViewSizeChanged when the surface does not exist yet; it opens the camera when
     * the surface appears and forwards size changes to onSurfaceSizeChanged.
     */
    protected final TextureView.SurfaceTextureListener surfaceTextureListener =
            new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(
                        SurfaceTexture surface, int width, int height) {
                    openCamera(width, height, cameraNum);
                }

                @Override
                public void onSurfaceTextureSizeChanged(
                        SurfaceTexture surface, int width, int height) {
                    onSurfaceSizeChanged(width, height);
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true after close tells TextureView to release the SurfaceTexture
                    // itself.
                    close();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            };

    /**
     * Runs configureCamera, then onSurfaceSizeChanged, then the lock, permission and open steps;
     * the semaphore taken here is released later by the state callback, not by this method.
     */
    @SuppressLint("WrongConstant")
    public void openCamera(int width, int height, int camera) {
        configureCamera(width, height, camera);
        onSurfaceSizeChanged(width, height);
        try {
            // Waits up to LOCK_TIMEOUT_MS (2500 ms) for the single permit.
            if (!this.cameraOpenCloseLock.tryAcquire(LOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                FastAppLog.error(LOG_TAG, "Time out waiting to lock camera opening.");
            }
            // Check permission
            if (PermissionChecker.checkSelfPermission(getContext(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // No device callback will follow when permission is missing, so the permit is
                // returned here before leaving.
                this.cameraOpenCloseLock.release();
                return;
            }
            this.mediaRecorder = new MediaRecorder();
            // The open is asynchronous: the result arrives in cameraStateCallback on
            // backgroundHandler.
            this.cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
        } catch (final CameraAccessException | InterruptedException e) {
            FastAppLog.error(
                    LOG_TAG, "Interrupted while trying to lock camera opening:" + e.getMessage());
        }
    }

    /**
     * On Surface Size Changed
     *
     * @param width  Surface Width
     * @param height Surface Height
     */
    public abstract void onSurfaceSizeChanged(int width, int height);

    /**
     * Camera State Callback for Camera Device
     */
    protected final CameraDevice.StateCallback cameraStateCallback =
            new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    // Releases the permit taken by openCamera, stores the device, then starts the
                    // subclass preview.
                    state = STATE_OPENED;
                    cameraOpenCloseLock.release();
                    cameraDevice = camera;
                    startPreview();
                }

                @Override
                public void onClosed(@NonNull CameraDevice camera) {
                    // Frees the recorder created by openCamera once the device has closed.
                    if (mediaRecorder != null) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    super.onClosed(camera);
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // Returns the permit, closes the lost device and frees the recorder, leaving
                    // cameraDevice null.
                    cameraOpenCloseLock.release();
                    camera.close();
                    if (mediaRecorder != null) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    cameraDevice = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    // The listener is told of the error code first, then the permit is returned
                    // and the device and recorder are closed.
                    if (cameraErrorCallback != null) {
                        cameraErrorCallback.onError(error);
                    }

                    cameraOpenCloseLock.release();
                    camera.close();
                    cameraDevice = null;
                    if (mediaRecorder != null) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    FastAppLog.error(LOG_TAG, "onError  error code is" + error);
                }
            };

    /**
     * Configure Camera Device
     *
     * @param width  Width of Surface
     * @param height Height of Surface
     * @param camera Camera Number
     */
    public abstract void configureCamera(int width, int height, int camera);

    /**
     * The subclass releases the camera first, then the background and decode threads are stopped
     * and joined.
     */
    public void close() {
        releaseCamera();
        stopBackgroundThread();
    }

    /**
     * Release Camera Event
     */
    public abstract void releaseCamera();

    /**
     * Start preview action
     */
    public abstract void startPreview();

}
