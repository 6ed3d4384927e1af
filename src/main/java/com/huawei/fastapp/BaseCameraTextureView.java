package com.huawei.fastapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Base camera view
 */
@TargetApi(21)
public abstract class BaseCameraTextureView extends TextureView {
    // Camera state: preview
    public static final int STATE_PREVIEW = 0;
    // Camera state: WAITING_LOCK
    public static final int STATE_WAITING_LOCK = 1;
    // Camera state: WAITING_PRE_CAPTURE
    public static final int STATE_WAITING_PRECAPTURE = 2;
    public static final int ORIENTATION_COUNT = 3;
    // Timeout for acquiring the camera open lock
    public static final long LOCK_TIMEOUT_MS = 2500L;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    public static final int ROTATION_270 = 270;

    public static final String TAG = "WXBaseCameraTextureView";
    /**
     * Volatile because camera callbacks write it on the background handler thread while other
     * threads read it.
     */
    public volatile int state = STATE_PREVIEW;
    /**
     * Aspect ratio set by setAspectRatio. A value of 0 in either field means unset, and onMeasure
     * then uses the full measure spec.
     */
    public int width = 0;
    public int height = 0;
    public int cameraIndex = -1;
    public int cameraNum = 0;

    public int measuredHeight = 0;
    public int measuredWidth = 0;

    public String cameraId = "0";
    public Context context = null;
    protected MediaRecorder mediaRecorder;
    public WindowManager windowManager = null;
    public Handler backgroundHandler = null;
    protected Handler decodeHandler;
    public HandlerThread backgroundThread = null;
    protected HandlerThread decodeThread;
    /**
     * Single permit. openCamera acquires it, and onOpened, onDisconnected and onError release it,
     * so a new open waits for the previous open's callback.
     */
    public Semaphore cameraOpenCloseLock = new Semaphore(1);
    protected CameraManager cameraManager = null;
    protected CameraDevice cameraDevice = null;
    protected CameraErrorCallback errorCallback = null;

    /**
     * Opens the camera once the surface texture is available and releases it when destroyed.
     */
    protected final SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        /**
         * Invoked when a {@link TextureView}'s SurfaceTexture is ready for use.
         *
         * @param surfaceTexture The surface returned by the TextureView
         * @param width The width of the surface
         * @param height The height of the surface
         */
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // Opens with the surface's own size once it exists. This is the path taken when resume
            // found no surface yet.
            openCamera(width, height, cameraNum);
        }

        /**
         * Invoked when the {@link SurfaceTexture}'s buffers size changed
         *
         * @param surfaceTexture The surface returned by the TextureView
         * @param width The new width of the surface
         * @param height The new height of the surface
         */
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            configureTransform(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            release();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * Callback for state changes of the camera device.
     */
    protected final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        /**
         * If device is opened, start the preview.
         *
         * @param cameraDevice the device has become opened
         */
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // 1 is the value of STATE_WAITING_LOCK. This callback runs on backgroundHandler, which
            // openCamera passed to CameraManager.
            state = 1;
            cameraOpenCloseLock.release();
            BaseCameraTextureView.this.cameraDevice= cameraDevice;
            startPreview();
        }

        /**
         * Release opened device
         *
         * @param cameraDevice the device has become disconnected
         */
        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            cameraOpenCloseLock.release();
            cameraDevice.close();
            // Release Media Recorder
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            BaseCameraTextureView.this.cameraDevice = null;
        }

        /**
         * Error of camera device opening and notify error interface.
         *
         * @param cameraDevice the device with an error
         * @param errorCode the error code
         */
        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int errorCode) {
            // The error callback is notified before the device and recorder are torn down.
            if (errorCallback != null) {
                errorCallback.onError(errorCode);
            }

            cameraOpenCloseLock.release();
            cameraDevice.close();
            BaseCameraTextureView.this.cameraDevice = null;
            // Release Media Recorder
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            FastLogUtils.e(TAG, "onError  error code is" + errorCode);
        }

        /**
         * Release the media recorder when the camera device is closed.
         *
         * @param cameraDevice the camera device that has become closed
         */
        @Override
        public void onClosed(@NonNull CameraDevice cameraDevice) {
            // Release Media Recorder
            if (mediaRecorder != null) {
                // CameraDevice.close() in the other callbacks also leads here. Each path nulls
                // mediaRecorder after releasing it, so it is released at most once.
                mediaRecorder.release();
                mediaRecorder = null;
            }
            super.onClosed(cameraDevice);
        }
    };

    /**
     * Constructor.
     *
     * @param context application context
     */
    public BaseCameraTextureView(Context context) {
        super(context);
        initServices(context);
    }

    private void initServices(Context context) {
        this.context = context;
        // A service of an unexpected type leaves the field null.
        Object windowObject = this.context.getSystemService(Context.WINDOW_SERVICE);
        if (windowObject instanceof WindowManager) {
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        }
        Object cameraObject = (this.context.getSystemService(Context.CAMERA_SERVICE));
        if (cameraObject instanceof CameraManager) {
            cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        }
    }

    /**
     * Starts a background thread and its {@link Handler}.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        // This handler is passed to openCamera, so camera state callbacks run on this thread.
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Stops the background thread and its {@link Handler}.
     */
    private void stopBackgroundThread() {
        if (backgroundHandler != null) {
            // quitSafely comes before join, otherwise join would never return. If the join is
            // interrupted, the fields keep their old values.
            backgroundThread.quitSafely();
            try {
                FastLogUtils.d(TAG, "Begin remove mBackgroundThread handle callback message.");
                backgroundHandler.removeCallbacksAndMessages(null);
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                FastLogUtils.e(TAG, "InterruptedException occured:" + e.getMessage());
            }
        }
        if (decodeHandler != null) {
            decodeThread.quitSafely();
            try {
                FastLogUtils.d(TAG, "Begin remove decode handle callback message.");
                decodeHandler.removeCallbacksAndMessages(null);
                decodeThread.join();
                decodeThread = null;
                decodeHandler = null;
            } catch (InterruptedException e) {
                FastLogUtils.e(TAG, "InterruptedException occured:" + e.getMessage());
            }
        }
    }

    /**
     * Closes the camera and stops the background threads.
     */
    public void release() {
        // The camera is closed while its callback thread is still running, then the thread is
        // stopped.
        closeCamera();
        // Stops background thread
        stopBackgroundThread();
    }

    /**
     * Configure the given {@link TextureView}'s transform to activity size.
     *
     * @param viewWidth TextureView width
     * @param viewHeight TextureView height
     */
    public abstract void configureTransform(int viewWidth, int viewHeight);

    /**
     * Set up member variables related to camera.
     *
     * @param width Current camera TextureView width
     * @param height Current camera TextureView height
     * @param cameraNum The camera number
     */
    public abstract void configureCamera(int width, int height, int cameraNum);

    /**
     * Close the opened camera.
     */
    public abstract void closeCamera();

    /**
     * Open camera
     */
    public void resume(int width, int height) {
        // Start a background thread to process data
        startBackgroundThread();
        // The background thread must exist before openCamera, which passes backgroundHandler to
        // the camera service. Without a surface, the listener opens the camera later.
        if (isAvailable()) {
            openCamera(width, height, cameraNum);
        } else {
            // Called when the SurfaceTexture is loaded
            setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Opens the camera device.
     */
    @SuppressLint("WrongConstant")
    public void openCamera(int width, int height, int cameraNum) {
        // Configuration and transform happen before waiting for the lock.
        configureCamera(width, height, cameraNum);
        configureTransform(width, height);
        try {
            // Waits for the camera open lock
            boolean locked = cameraOpenCloseLock.tryAcquire(LOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (!locked) {
                FastLogUtils.e(TAG, "Time out waiting to lock camera opening.");
            }
            Context viewContext = getContext();
            if (PermissionChecker.checkSelfPermission(viewContext, Manifest.permission.CAMERA)
                != PermissionChecker.PERMISSION_GRANTED) {
                if (locked) {
                    cameraOpenCloseLock.release();
                }
                return;
            }
            // A new recorder is made for each open. The device callbacks release it.
            mediaRecorder = new MediaRecorder();
            cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
        } catch (CameraAccessException | InterruptedException e) {
            FastLogUtils.e(TAG, "Interrupted while trying to lock camera opening:" + e.getMessage());
        }
    }

    /**
     * Open the camera again after closing it.
     */
    public void reopenCamera() {
        closeCamera();
        // Posted so the reopen runs after the current message, using the view's size at that time.
        post(new Runnable() {
            @Override
            public void run() {
                // Open the camera again
                openCamera(getWidth(), getHeight(), cameraNum);
            }
        });
    }

    /**
     * Starts the preview to the camera.
     */
    public abstract void startPreview();

    /**
     * Set the aspect ratio based on the actual width and height of the surface view.
     *
     * @param width The width of this TextureView.
     * @param height The height of this TextureView.
     */
    protected void setAspectRatio(int width, int height) {
        // A negative size is only logged; it is still stored.
        if (width < 0 || height < 0) {
            FastLogUtils.e(TAG, "Size cannot be negative.");
        }
        this.width = width;
        this.height = height;
        // If the current thread is the main thread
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Get the width and height of the TextureView measurement description in pixels
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (width == 0 || height == 0) {
            // If the aspect ratio is not set, use the measured width and height
            setMeasuredDimension(widthSize, heightSize);
            measuredHeight = heightSize;
            measuredWidth = widthSize;
        } else {
            // The measured size covers the spec: one side matches exactly and the other grows to
            // keep the ratio. For example, a 1000×900 spec with ratio 4:3 gives 900*4/3 = 1200 >
            // 1000, so 1200×900.
            if (widthSize < heightSize * width / height) {
                // Set the associated width and height
                setMeasuredDimension(heightSize * width / height, heightSize);
                measuredHeight = heightSize;
                measuredWidth = heightSize * width / height;
            } else {
                setMeasuredDimension(widthSize, widthSize * height / width);
                measuredHeight = widthSize * height / width;
                measuredWidth = widthSize;
            }
        }
    }

    /**
     * Set the error callback API.
     *
     * @param errorCallback error callback API
     */
    public void setCameraErrorCallback(CameraErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setCameraNum(int cameraNum) {
        this.cameraNum = cameraNum;
    }
}
