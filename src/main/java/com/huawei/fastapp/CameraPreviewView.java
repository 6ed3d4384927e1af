/*
 * Runs a Camera2 preview inside a texture view and builds three features on top of it: still
 * capture, short MP4 recording and periodic barcode scanning. configureCamera picks the sizes and
 * builds the ImageReader, and startPreview opens a session whose repeating request feeds the
 * preview surface. captureCallback runs a small state machine over the shared state field:
 * takePicture moves it to 3 until focus and exposure settle or time out, then captureStillImage
 * writes into the reader. In scan mode the preview state grabs a frame every 1.5 seconds, and
 * decodeHandler decodes it and reports the first code to the listener. startRecording and
 * stopRecording swap in and out a session that also targets the MediaRecorder surface, then
 * restart the preview.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.core.RecordingTracker;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.StreamUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.utils.WXViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The inherited state field is 0 after closeCamera, 2 while the preview repeats and 3 while a
 * still capture waits for autofocus, exposure and white balance. Only captureCallback moves 3 back
 * to 2, and captureCallback results are delivered on backgroundHandler.
 */
public class CameraPreviewView extends BaseCameraTextureView {
    /**
     * Max preview width that is guaranteed by Camera2 API
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    /**
     * Max preview height that is guaranteed by Camera2 API
     */
    private static final int MAX_PREVIEW_HEIGHT = 1080;
    /**
     * Video bitRate
     */
    private static final int VIDEO_BIT_RATE = 3000000;
    /**
     * Video frame rate
     */
    private static final int VIDEO_FRAME_RATE = 30;

    /**
     * Conversion from screen rotation to video orientation.
     */
    private static final SparseIntArray ORIENTATION_MAP = new SparseIntArray();
    /**
     * prepareMediaRecorder uses this map instead of ORIENTATION_MAP when the sensor orientation is
     * 270. Both maps are keyed by the display rotation constant, so ROTATION_90 gives 180 here.
     */
    private static final SparseIntArray ORIENTATION_MAP_INVERSE = new SparseIntArray();
    static {
        // prepareMediaRecorder reads this map for a 90-degree sensor, so at ROTATION_0 the
        // recording hint is 90.
        ORIENTATION_MAP.append(Surface.ROTATION_0, 90);
        ORIENTATION_MAP.append(Surface.ROTATION_90, 0);
        ORIENTATION_MAP.append(Surface.ROTATION_180, 90);
        ORIENTATION_MAP.append(Surface.ROTATION_270, 180);

        ORIENTATION_MAP_INVERSE.append(Surface.ROTATION_0, 270);
        ORIENTATION_MAP_INVERSE.append(Surface.ROTATION_90, 180);
        ORIENTATION_MAP_INVERSE.append(Surface.ROTATION_180, 90);
        ORIENTATION_MAP_INVERSE.append(Surface.ROTATION_270, 0);
    }

    private static final String TAG = "WXCameraTextureView";

    /**
     * Timeout for pre-capture sequence.
     */
    private static final long SCAN_INTERVAL_MS = 1000L;

    /**
     * Maximum recording duration.
     */
    private static final int MAX_RECORD_DURATION_MS = 30000;

    // Names of the scan types defined in HmsScanBase
    private static final SparseArray<String> SCAN_TYPE_NAMES = new SparseArray<>();

    static {
        // The decode handler looks up result[0].getScanType() here, and a scan type missing from
        // this table puts a null type into the result map.
        SCAN_TYPE_NAMES.append(HmsScanBase.QRCODE_SCAN_TYPE, "QR_CODE");
        SCAN_TYPE_NAMES.append(HmsScanBase.AZTEC_SCAN_TYPE, "AZTEC");
        SCAN_TYPE_NAMES.append(HmsScanBase.DATAMATRIX_SCAN_TYPE, "DATA_MATRIX");
        SCAN_TYPE_NAMES.append(HmsScanBase.PDF417_SCAN_TYPE, "PDF_417");
        SCAN_TYPE_NAMES.append(HmsScanBase.CODE39_SCAN_TYPE, "CODE_39");
        SCAN_TYPE_NAMES.append(HmsScanBase.CODE93_SCAN_TYPE, "CODE_93");
        SCAN_TYPE_NAMES.append(HmsScanBase.CODE128_SCAN_TYPE, "CODE_128");
        SCAN_TYPE_NAMES.append(HmsScanBase.EAN13_SCAN_TYPE, "EAN_13");
        SCAN_TYPE_NAMES.append(HmsScanBase.EAN8_SCAN_TYPE, "EAN_8");
        SCAN_TYPE_NAMES.append(HmsScanBase.ITF14_SCAN_TYPE, "ITF");
        SCAN_TYPE_NAMES.append(HmsScanBase.UPCCODE_A_SCAN_TYPE, "UPC_A");
        SCAN_TYPE_NAMES.append(HmsScanBase.UPCCODE_E_SCAN_TYPE, "UPC_E");
        SCAN_TYPE_NAMES.append(HmsScanBase.CODABAR_SCAN_TYPE, "CODABAR");
    }

    /**
     * setFlashMode and applyFlashMode match these strings, and any other string falls to the
     * auto-flash exposure mode in both.
     */
    private static final String FLASH_MODE_AUTO = "auto";
    private static final String FLASH_MODE_ON = "on";
    private static final String FLASH_MODE_OFF = "off";
    private static final String FLASH_MODE_TORCH = "torch";
    private static final String ERROR_INVALID_FILE_PATH = "invalid file path";
    /**
     * Both record callbacks receive this message when MediaRecorder.stop throws because nothing
     * usable was recorded.
     */
    private static final String ERROR_NO_MEDIA_DATA = "no valid audio/video data has been received";
    /**
     * This prefix serves both as the recording folder name and as the literal prefix of each
     * recording's file name.
     */
    private static final String MP4_PREFIX = "Mp4";

    /**
     * Becomes true once a session's repeating request starts, in preview or recording, and false
     * at the very start of closeCamera.
     */
    public boolean cameraActive = true;
    /**
     * Max jpeg image quality
     */
    private static final int JPEG_QUALITY = 100;
    /**
     * setupImageReader registers this listener with backgroundHandler, and each image is reposted
     * to that same handler as an ImageSaver holding the reader, the SDK instance, this view, the
     * scan listener and decodeHandler.
     */
    protected final ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(ImageReader reader) {
            // Handle the available image on the background thread.
            backgroundHandler.post(
                    new ImageSaver(reader, sdkInstance, getCameraTextureView(),
                            scanCallback, decodeHandler));
        }
    };

    /**
     * Callback for capture session action.
     */
    protected CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {

        // Runs once the preview session from startPreview is configured. captureSession is
        // assigned only after the repeating request succeeds, so on an exception it stays null,
        // state stays where it was, and later flash updates and frame grabs return early.
        @Override
        public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
            // The camera is already closed
            if (cameraDevice == null) {
                // closeCamera nulls cameraDevice, so a configure callback that arrives after a
                // close does nothing.
                return;
            }

            try {
                // Scan mode sets focus and exposure directly instead of calling
                // setup3AControlsLocked, so this session neither recomputes fixedFocus nor applies
                // the stored flash mode.
                if (scanCallback.getScanMode()) {
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    previewRequestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE,
                            CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
                } else {
                    setup3AControlsLocked(previewRequestBuilder);
                    previewRequestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE,
                            CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
                    // Applied after setup3AControlsLocked so that the stored flash choice
                    // overrides the default exposure mode chosen there.
                    applyFlashMode();
                }

                // Finally, we start displaying the camera preview.
                cameraCaptureSession.setRepeatingRequest(previewRequestBuilder.build(),
                        captureCallback, backgroundHandler);
                // From here captureCallback may sample scan frames, and takePicture is allowed to
                // start a sequence.
                state = 2;
                cameraActive = true;
            } catch (CameraAccessException | IllegalStateException e) {
                FastLogUtils.e(TAG, e.getMessage());
                return;
            }

            captureSession = cameraCaptureSession;
        }

        // Only logs, leaving captureSession null from the earlier close, so no preview runs until
        // another session is created.
        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
            FastLogUtils.e(TAG, "configure failed!");
        }
    };

    /**
     * Releases resources in dependency order (session, device, reader, recorder) while holding
     * cameraOpenCloseLock. Setting state to 0 stops captureCallback from sampling or capturing.
     * cameraIndex returns to -1, which isSensorRotated treats as not rotated.
     */
    @Override
    public void closeCamera() {
        try {
            cameraActive = false;
            cameraOpenCloseLock.acquire();
            state = 0;
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (null != imageReader) {
                imageReader.close();
                imageReader = null;
            }
            if (null != mediaRecorder) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            setSurfaceTextureListener(null);
            cameraIndex = -1; // Reset the camera index as a default value
        } catch (InterruptedException e) {
            FastLogUtils.e(TAG, "Interrupted while trying to lock camera closing:" + e.getMessage());
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    /**
     * Writes the stored flashMode into previewRequestBuilder without sending anything; callers
     * build and send the request afterwards. Nothing changes when there is no builder or the
     * camera reports no flash unit. 'on' and the default branch change only the exposure mode,
     * while 'torch' and 'off' also set FLASH_MODE.
     */
    public void applyFlashMode() {
        if (null != previewRequestBuilder && flashAvailable) {
            switch (flashMode) {
                case FLASH_MODE_ON: {
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureResult.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                    break;
                }
                case FLASH_MODE_TORCH: {
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON);
                    previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_TORCH);
                    break;
                }
                case FLASH_MODE_OFF: {
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureRequest.CONTROL_AE_MODE_ON);
                    previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                            CaptureRequest.FLASH_MODE_OFF);
                    break;
                }
                default: {
                    previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                            CaptureResult.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    break;
                }
            }
        }
    }

    /**
     * Counts takePicture calls not yet served; it is incremented even outside the preview state
     * and drained to zero in state 3 with one captureStillImage per count.
     */
    private int pendingCaptureCount = 0;
    /**
     * Degrees from SENSOR_ORIENTATION, left at 0 when the characteristic is absent;
     * isSensorRotated, getJpegOrientation and the recording orientation hint all use it.
     */
    private int sensorOrientation = 0;
    /**
     * Set from FLASH_INFO_AVAILABLE in configureOutputSize, where an absent value counts as false;
     * applyFlashMode does nothing while it is false.
     */
    private boolean flashAvailable = false;
    /**
     * Recomputed on every setup3AControlsLocked call; when true, takePicture skips the autofocus
     * trigger and state 3 does not wait on the AF state.
     */
    private boolean fixedFocus = false;
    /**
     * Holds the mode last passed to setFlashMode, which applyFlashMode re-applies whenever a new
     * request is built.
     */
    private String flashMode = FLASH_MODE_AUTO;

    /**
     * Resolves the camera at targetCameraIndex, which must be a valid index into
     * getCameraIdList(), and chooses two sizes. The first is a JPEG output size for the
     * ImageReader that matches the view's aspect ratio, or the real screen ratio when the view
     * fills the screen. The second is a preview size from configureOutputSize, searched within
     * display bounds that are clamped to 1920x1080 in landscape or 1080x1920 in portrait.
     */
    @Override
    public void configureCamera(int width, int height, int targetCameraIndex) {
        try {
            cameraId = cameraManager.getCameraIdList()[targetCameraIndex];
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = cameraCharacteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (null == map) {
                FastLogUtils.e(TAG, "Cannot get available preview sizes");
                return;
            }
            if (null == context2) {
                return;
            }
            float aspectRatio;
            Size outputSize;
            // The target ratio is the view's height divided by its width, for example 2.0 for a
            // 1000x2000 view.
            if (!isScreenSize(context2, height, width)) {
                aspectRatio = chooseAspectRatio(map, context2, (float) height / width);
                outputSize = chooseAspectSize(map, context2, aspectRatio);
            } else {
                // A full-screen view uses the real display ratio including system bars, because
                // getScreenHeight and getScreenWidth read getRealMetrics.
                aspectRatio = (float) getScreenHeight(context2) / getScreenWidth(context2);
                outputSize = chooseAspectSize(map, context2, aspectRatio);
            }

            // For still image captures, we use the largest available size.
            setupImageReader(outputSize);

            // Must be read before isSensorRotated, which depends on sensorOrientation.
            Integer sensorOri = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (sensorOri != null) {
                sensorOrientation = sensorOri;
            }
            boolean isSensorRotated = isSensorRotated();

            Point displaySize = new Point();
            // The view's context must be an Activity, because its window supplies the display size
            // that bounds the preview.
            Activity currentActivity = CommonUtils.castTo(getContext(), Activity.class, false);
            currentActivity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            int rotatedPreviewWidth = width;
            int rotatedPreviewHeight = height;
            int maxPreviewWidth = displaySize.x;
            int maxPreviewHeight = displaySize.y;

            // For example, cameraIndex 0 with sensorOrientation 90 counts as rotated, so a
            // 1080x1920 view is searched as 1920x1080 and the display bounds are swapped the same
            // way.
            if (isSensorRotated) {
                rotatedPreviewWidth = height;
                rotatedPreviewHeight = width;
                maxPreviewWidth = displaySize.y;
                maxPreviewHeight = displaySize.x;
            }

            // For example, an unrotated portrait display of 1440x3120 is capped to 1080x1920; if
            // rotated, the bounds start as 3120x1440 and end as 1080x1440.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                maxPreviewWidth = maxPreviewWidth > MAX_PREVIEW_WIDTH ? MAX_PREVIEW_WIDTH : maxPreviewWidth;
                maxPreviewHeight = maxPreviewHeight > MAX_PREVIEW_HEIGHT ? MAX_PREVIEW_HEIGHT : maxPreviewHeight;
            } else {
                maxPreviewWidth = maxPreviewWidth > MAX_PREVIEW_HEIGHT
                        ? MAX_PREVIEW_HEIGHT : maxPreviewWidth;
                maxPreviewHeight = maxPreviewHeight > MAX_PREVIEW_WIDTH
                        ? MAX_PREVIEW_WIDTH : maxPreviewHeight;
            }
            configureOutputSize(map, outputSize, rotatedPreviewWidth, rotatedPreviewHeight,
                    maxPreviewWidth, maxPreviewHeight, orientation);
        } catch (CameraAccessException e) {
            FastLogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds the matrix applied to the texture for the current display rotation; previewSize must
     * already be set. For 90 and 270 the swapped buffer rect is centred on the view, the view is
     * mapped onto it, and it is scaled by the larger of the two view-to-preview ratios. It is then
     * rotated by 90*(rotation-2), which is -90 for ROTATION_90 and +90 for ROTATION_270.
     * ROTATION_180 only rotates, and ROTATION_0 keeps the identity matrix.
     */
    @Override
    public void configureTransform(int viewWidth, int viewHeight) {
        int rotation = windowManager.getDefaultDisplay().getRotation();
        FastLogUtils.d(TAG, "rotation = " + windowManager.getDefaultDisplay().getRotation());
        Matrix matrix = new Matrix();
        // NOTE: Logical width/height corresponds to physical height/width after rotating the
        // logical view for portrait orientation.
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0,
                previewSize.getHeight(),
                previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        float scale;
        switch (rotation) {
            case Surface.ROTATION_90:        // fall through
            case Surface.ROTATION_270:
                bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
                scale = Math.max((float) viewHeight / previewSize.getHeight(),
                        (float) viewWidth / previewSize.getWidth());
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate(90 * (rotation - 2), centerX, centerY);
                break;
            case Surface.ROTATION_180:
                matrix.postRotate(180, centerX, centerY);
                break;
            default:
                FastLogUtils.d(TAG, "Unknown rotation:" + rotation);
                break;
        }
        setTransform(matrix);
    }

    /**
     * Replaces any current session with a preview session. The session includes the ImageReader
     * surface, but this request targets only the preview, so the reader receives frames only from
     * captures that add it. A missing surface texture returns quietly, while cameraDevice,
     * imageReader and previewSize must already exist. The null handler makes Camera2 call
     * sessionStateCallback on the calling thread's looper.
     */
    @Override
    public void startPreview() {
        try {
            // Close previous CameraCaptureSession
            closeCaptureSession();
            SurfaceTexture texture = getSurfaceTexture();
            if (null == texture) {
                return;
            }
            // Assign the size to default buffer to be the size of previewSize.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // This is the output Surface we need to start the preview
            Surface surface = new Surface(texture);
            // This new builder replaces any earlier one, including the record-template builder
            // left by startRecording.
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    sessionStateCallback, null);
        } catch (CameraAccessException e) {
            FastLogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * The start callback is kept until stopRecording, receives the same final success or failure
     * as the stop callback, and is cleared afterwards.
     */
    private JSCallback recordCallback = null;

    /**
     * Rebuilds the session with a TEMPLATE_RECORD request that targets both the preview surface
     * and the MediaRecorder input surface, so every repeated frame is encoded.
     * prepareMediaRecorder must succeed first, because a recorder surface is only available after
     * prepare. The ImageReader surface is not part of this session.
     */
    public void startRecording(JSCallback startRecordCallback) {
        FastLogUtils.d(TAG, "startRecordingVideo called");
        // Without an open device, an available texture and a chosen preview size, this returns
        // without calling the callback.
        if (null == cameraDevice || !this.isAvailable() || null == previewSize) {
            FastLogUtils.e(TAG, "startRecordingVideo camera is not available");
            return;
        }
        recordCallback = startRecordCallback;
        try {
            closeCaptureSession();

            prepareMediaRecorder();
            SurfaceTexture texture = getSurfaceTexture();

            // Assign the size to default buffer to be the size of previewSize.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());

            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            List<Surface> surfaces = new ArrayList<>();
            // Set up surface for the camera preview

            Surface previewSurface = new Surface(texture);
            surfaces.add(previewSurface);
            previewRequestBuilder.addTarget(previewSurface);

            // Set up surface for the MediaRecorder
            Surface recorderSurface = mediaRecorder.getSurface();
            surfaces.add(recorderSurface);
            previewRequestBuilder.addTarget(recorderSurface);

            // Start a capture session
            // Once the session starts, we can start recording
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // The camera is already closed
                    if (null == cameraDevice) {
                        return;
                    }
                    try {
                        setup3AControlsLocked(previewRequestBuilder);
                        previewRequestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE,
                                CaptureRequest.CONTROL_SCENE_MODE_DISABLED);
                        applyFlashMode();
                        // Finally, we start displaying the camera preview.
                        cameraCaptureSession.setRepeatingRequest(previewRequestBuilder.build(),
                                captureCallback, backgroundHandler);
                        state = 2;
                        cameraActive = true;
                    } catch (CameraAccessException | IllegalStateException e) {
                        FastLogUtils.e(TAG, e.getMessage());
                        return;
                    }
                    captureSession = cameraCaptureSession;
                    // isRecording becomes true only here, after the repeating request is running,
                    // so a stopRecording call before this point returns early.
                    isRecording = true;

                    // Start recording
                    mediaRecorder.start();
                    // Registers the live recorder with RecordingTracker; stopRecording removes it
                    // on both of its paths.
                    RecordingTracker.INSTANCE.addRecorder(mediaRecorder);
                }

                @Override
                public void onConfigureFailed(
                        @NonNull CameraCaptureSession cameraCaptureSession) {
                    FastLogUtils.e("TAG,", "start camera record failed");

                }
            }, backgroundHandler);
        } catch (CameraAccessException | IOException e) {
            FastLogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Ends the recording and reports to both the start and stop callbacks. Because the flag is
     * cleared first, a second call, including one from the max-duration listener, returns early.
     * MediaRecorder.stop throws a RuntimeException when no valid data was recorded, and that path
     * reports ERROR_NO_MEDIA_DATA. On both paths the recorder is unregistered and reset, the path
     * and start callback are cleared, and startPreview restores the preview session.
     */
    public void stopRecording(JSCallback stopRecordCallback, boolean isMaxRecordTime) {
        if (!isRecording) {
            FastLogUtils.d(TAG, "Record state is not recording");
            return;
        }

        isRecording = false;

        // Stop recording
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            FastLogUtils.e(TAG, ERROR_NO_MEDIA_DATA);
            RecordingTracker.INSTANCE.removeRecorder(mediaRecorder);
            mediaRecorder.reset();
            if (recordCallback != null) {
                recordCallback.invoke(Result.builder().fail(ERROR_NO_MEDIA_DATA));
            }
            if (stopRecordCallback != null) {
                stopRecordCallback.invoke(Result.builder().fail(ERROR_NO_MEDIA_DATA));
            }
            recordFilePath = null;
            recordCallback = null;
            startPreview();
            return;
        }
        RecordingTracker.INSTANCE.removeRecorder(mediaRecorder);
        mediaRecorder.reset();
        FastLogUtils.d(TAG, "Record video success, path:" + recordFilePath);
        // The success payload carries tempVideoPath, tempThumbPath when a thumbnail was made, and
        // timeoutCallback true only for a max-duration stop.
        JSONObject tempJson = new JSONObject();
        tempJson.put("tempVideoPath", toFastAppPath(recordFilePath));
        // An empty or null thumbnail path simply leaves the tempThumbPath key out.
        String tempThumbPath = generateThumbnail(recordFilePath);
        if (!TextUtils.isEmpty(tempThumbPath)) {
            tempJson.put("tempThumbPath", tempThumbPath);
        }
        // This is true only when prepareMediaRecorder's info listener stops the recording, and
        // that call passes no stop callback, so only recordCallback receives the result.
        if (isMaxRecordTime) {
            tempJson.put("timeoutCallback", true);
        }
        if (recordCallback != null) {
            recordCallback.invoke(Result.builder().success(tempJson));
        }
        if (stopRecordCallback != null) {
            stopRecordCallback.invoke(Result.builder().success(tempJson));
        }
        recordFilePath = null;
        recordCallback = null;
        startPreview();
    }

    /**
     * Returns this view; it is used inside the anonymous listener, where this would refer to the
     * listener itself.
     */
    public CameraPreviewView getCameraTextureView() {
        return this;
    }

    /**
     * Stores mode for applyFlashMode and, while a session runs, applies it at once by re-issuing
     * the repeating request. Unlike applyFlashMode, it does not check flashAvailable. Before any
     * session exists only the field changes, and the next non-scan session applies it through
     * applyFlashMode.
     */
    public void setFlashMode(String mode) throws CameraAccessException {
        this.flashMode = mode;
        if (null == previewRequestBuilder || null == captureSession) {
            return;
        }
        switch (mode) {
            case FLASH_MODE_AUTO: {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
            }
            case FLASH_MODE_ON: {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                break;
            }
            case FLASH_MODE_OFF: {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
                previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_OFF);
                break;
            }
            case FLASH_MODE_TORCH: {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON);
                previewRequestBuilder.set(CaptureRequest.FLASH_MODE,
                        CaptureRequest.FLASH_MODE_TORCH);
                break;
            }
            default: {
                // Unknown mode: set auto flash without updating the repeating request
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                return;
            }
        }

        // A CameraAccessException from this call propagates to the caller, as the method declares.
        captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback, backgroundHandler);
    }

    /**
     * Arms autofocus (unless the lens is fixed-focus) and the AE precapture trigger (unless the
     * device is legacy) in the preview builder, sends them once, and enters state 3. The counter
     * grows before the state check, so taps made outside preview are served by the next sequence
     * that becomes ready. For example, one tap starts a sequence and two more during state 3 give
     * three captureStillImage calls when it completes.
     */
    public void takePicture() {
        pendingCaptureCount++;
        if (state != 2) {
            return;
        }
        try {
            // This is how to tell the camera to lock focus.
            if (!fixedFocus) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                        CameraMetadata.CONTROL_AF_TRIGGER_START);
            }
            // If the camera is legacy, skip the pre-capture sequence
            if (!isLegacyHardware()) {
                // Tell the camera to pre-capture the still image.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                        CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);
            }
            // Update state machine to wait for auto-focus, auto-exposure, and auto-white-balance
            // (aka. "3A") to converge.
            state = 3;

            // Starts the timeout window that isPrecaptureTimedOut measures.
            recordStartTime();
            applyFlashMode();

            // This is a single capture, so the triggers fire once while the repeating preview
            // request built earlier keeps running.
            captureSession.capture(previewRequestBuilder.build(), captureCallback,
                    backgroundHandler);
        } catch (CameraAccessException e) {
            FastLogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Tags each still-capture request with the next integer, starting at 0.
     */
    private final AtomicInteger requestTagCounter = new AtomicInteger();

    /**
     * Builder for the current session, preview or record. startPreview and startRecording replace
     * it, and the flash, focus and trigger helpers change it in place before each build.
     */
    private CaptureRequest.Builder previewRequestBuilder = null;

    /**
     * Created by setupImageReader as YUV_420_888 in scan mode or JPEG otherwise, holding at most
     * two images either way.
     */
    private ImageReader imageReader = null;

    private WXSDKInstance sdkInstance = null;
    /**
     * Set only by the three-argument constructor; configureCamera returns before choosing any size
     * while it is null.
     */
    private Context context2 = null;
    /**
     * Chosen by configureOutputSize; it is also the default buffer size in startPreview and
     * startRecording and the video size in prepareMediaRecorder.
     */
    private Size previewSize = null;

    /**
     * Non-null only while a configured session runs; captureStillImage, lockFocusForCapture,
     * unlockFocus, cancelFocusTrigger and setFlashMode return early when it is null.
     */
    private CameraCaptureSession captureSession = null;

    /**
     * Holds the characteristics of the camera chosen in configureCamera, so setup3AControlsLocked,
     * isLegacyHardware and getJpegOrientation need configureCamera to have run.
     */
    private CameraCharacteristics cameraCharacteristics = null;

    /**
     * Indicate whether recording video
     */
    private boolean isRecording = false;
    /**
     * The file path of record
     */
    private String recordFilePath = null;

    /**
     * Leaves the SDK instance, context2 and the scan listener unset.
     */
    public CameraPreviewView(Context context) {
        super(context);
    }

    /**
     * The listener's getScanMode decides the reader format and whether the preview samples frames
     * for scanning.
     */
    public CameraPreviewView(Context context, WXSDKInstance instance, CameraViewListener listener) {
        this(context);
        this.context2 = context;
        this.sdkInstance = instance;
        this.scanCallback = listener;
    }

    /**
     * Unlock the focus. This method should be called when still image capture sequence is
     * finished.
     */
    private void unlockFocus() {
        if (null == captureSession) {
            return;
        }

        // Completes the frame-grab cycle started by lockFocusForCapture: it cancels the AF trigger
        // and removes the reader surface, so the restarted repeating preview again feeds only the
        // preview surface.
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            previewRequestBuilder.removeTarget(imageReader.getSurface());
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), captureCallback,
                    backgroundHandler);
            Log.d(TAG, "unlockFocus: ");
        } catch (CameraAccessException e) {
            FastLogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Setup a {@link CaptureRequest.Builder} for capture.
     *
     * @param builder The builder to be updated.
     */
    private void setup3AControlsLocked(CaptureRequest.Builder builder) {
        // Enable auto-magical 3A run by camera device
        builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        // Also recomputes the shared fixedFocus flag, treating a null minimum focus distance as
        // fixed focus too; this runs for every non-scan session and every still capture.
        Float minFocusDist =
                cameraCharacteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        // If MINIMUM_FOCUS_DISTANCE is 0, lens is fixed-focus and we need to skip the AF run.
        fixedFocus = (null == minFocusDist || minFocusDist == 0);

        if (!fixedFocus) {
            // If there is a "continuous picture" AF mode available, use it, otherwise default to AUTO.
            if (containsMode(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                builder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            } else {
                builder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_AUTO);
            }
        }

        // If there is an "auto flash" AE mode available, use it, otherwise default to ON.
        if (containsMode(cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
        } else {
            builder.set(CaptureRequest.CONTROL_AE_MODE,
                    CaptureRequest.CONTROL_AE_MODE_ON);
        }

        // If the "auto" AWB mode is available, use it.
        if (containsMode(
                cameraCharacteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AWB_MODE_AUTO)) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE,
                    CaptureRequest.CONTROL_AWB_MODE_AUTO);
        }
    }

    /**
     * Runs after each still capture completes. It sends CANCEL once, then sets the builder back to
     * IDLE so later requests built from it carry no trigger. Fixed-focus lenses are skipped, since
     * takePicture never sent them a START.
     */
    private void cancelFocusTrigger() {
        try {
            // Reset the auto-focus trigger
            if (!fixedFocus && null != captureSession && null != previewRequestBuilder) {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
                captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
                // After this, the camera will go back to the normal preview state.
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
            }
        } catch (CameraAccessException e) {
            FastLogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * A {@link CameraCaptureSession.CaptureCallback} that handles events related to JPEG capture.
     */
    private CameraCaptureSession.CaptureCallback captureCallback
            = new CameraCaptureSession.CaptureCallback() {

        // Advances the state machine from each partial and full result. In state 3 it checks for
        // AF lock and, on non-legacy devices, converged AE and AWB. A missing AF, AE or AWB value
        // skips this result and waits for the next one. If the sequence is ready but no tap is
        // pending, the state stays at 3.
        private void processCaptureResult(CaptureResult result) {
            switch (state) {
                // For example, with lastScanTimeMs at 10000, results at 11000 and 11500 do nothing
                // and one at 11501 grabs a frame; outside scan mode this state does nothing.
                case 2: // Preview
                    // In scan mode, capture a frame at most every 1.5 seconds
                    if (scanCallback.getScanMode()
                            && System.currentTimeMillis() - lastScanTimeMs > 1500) {
                        lockFocusForCapture();
                        lastScanTimeMs = System.currentTimeMillis();
                    }
                    break;
                case 3: { // Waiting for the pre-capture sequence
                    boolean readyToCapture = true;
                    if (!fixedFocus) {
                        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                        if (afState == null) {
                            break;
                        }
                        // If auto-focus has reached locked state, we can start the capture
                        readyToCapture = (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                                afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED);
                    }
                    // If we are running on an non-legacy device, we should also wait until
                    // auto-exposure and auto-white-balance have converged as well before
                    // capturing the still image.
                    if (!isLegacyHardware()) {
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        Integer awbState = result.get(CaptureResult.CONTROL_AWB_STATE);
                        if (aeState == null || awbState == null) {
                            break;
                        }

                        // For example, AF FOCUSED_LOCKED with AE still SEARCHING is not ready, so
                        // waiting continues until AE converges or the timeout passes.
                        readyToCapture = readyToCapture &&
                                aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED &&
                                awbState == CaptureResult.CONTROL_AWB_STATE_CONVERGED;
                    }

                    // If we haven't finished the pre-capture sequence but have hit our maximum
                    // wait timeout, too bad! Begin capture anyway.
                    if (!readyToCapture && isPrecaptureTimedOut()) {
                        Log.w(TAG, "Timed out waiting for pre-capture sequence to complete.");
                        readyToCapture = true;
                    }

                    if (readyToCapture && pendingCaptureCount > 0) {
                        // Capture once for each user tap of the "Picture" button.
                        while (pendingCaptureCount > 0) {
                            captureStillImage();
                            pendingCaptureCount--;
                        }
                        // After taking picture, go back to the preview state.
                        state = 2;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Partial results also drive the state machine, so readiness can be seen before the full
        // result arrives.
        @Override
        public void onCaptureProgressed(@NonNull CameraCaptureSession session,
                                        @NonNull CaptureRequest request,
                                        @NonNull CaptureResult partialResult) {
            processCaptureResult(partialResult);
        }

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                       @NonNull CaptureRequest request,
                                       @NonNull TotalCaptureResult result) {
            processCaptureResult(result);
        }
    };

    /**
     * Elapsed-realtime stamp set by takePicture, from which the precapture timeout is measured.
     */
    private long lastFocusTimeMs;
    /**
     * Wall-clock time of the last frame grab; because it starts at 0, the first preview result in
     * scan mode triggers a grab.
     */
    private long lastScanTimeMs = 0L;

    private void recordStartTime() {
        this.lastFocusTimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Whether the current camera device is considered timed out waiting for pre-capture.
     */
    private boolean isPrecaptureTimedOut() {
        // For example, if takePicture ran at elapsed 5000 ms, a result at 6000 is not timed out
        // but one at 6001 is, because the test is strictly greater than 1000.
        long deltaMs = SystemClock.elapsedRealtime() - lastFocusTimeMs;
        return deltaMs > SCAN_INTERVAL_MS;
    }

    /**
     * Capture a still picture. This method should be called when the pre-capture sequence
     * handled in {@link #captureCallback} has finished.
     */
    private void captureStillImage() {
        // Builds a fresh TEMPLATE_STILL_CAPTURE request aimed only at the ImageReader, so the
        // image reaches imageAvailableListener while the repeating preview continues. It is called
        // once per pending tap in the same results pass, so several requests can be queued back to
        // back.
        try {
            if (null == captureSession) {
                return;
            }
            // This is the CaptureRequest.Builder that we use to take a picture.
            final CaptureRequest.Builder captureBuilder =
                    cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            captureBuilder.addTarget(imageReader.getSurface());

            // Use the same AE and AF modes as the preview.
            setup3AControlsLocked(captureBuilder);

            // Orientation

            captureBuilder.set(CaptureRequest.JPEG_QUALITY, (byte) JPEG_QUALITY);
            // Orientation metadata for the JPEG, derived from the sensor orientation, the display
            // rotation and the lens facing.
            captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, getJpegOrientation());
            captureBuilder.setTag(requestTagCounter.getAndIncrement());

            CaptureRequest request = captureBuilder.build();

            // Cancel the focus trigger once the capture has completed
            final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    cancelFocusTrigger();
                }
            };
            // Passes the local callback, which shadows the captureCallback field, so this
            // capture's results never reach processCaptureResult and only trigger
            // cancelFocusTrigger.
            captureSession.capture(request, captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            FastLogUtils.e(TAG, e.getMessage());
        }
    }


    /**
     * For example, sensorOrientation 90 with the display at ROTATION_90 (value 1) gives -90. A
     * back lens then returns (90 - 90 + 360) % 360 = 0, and a front lens flips the sign and
     * returns (90 + 90 + 360) % 360 = 180. Adding 360 keeps the sum non-negative before the
     * modulo.
     */
    private int getJpegOrientation() {
        // The display's rotation turns against the device's, so it counts negative here.
        int deviceOrientation = -windowManager.getDefaultDisplay().getRotation() * 90;
        Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
            deviceOrientation = -deviceOrientation;
        }
        return (sensorOrientation + deviceOrientation + 360) % 360;
    }

    /**
     * Lock the focus and capture a frame into the image reader.
     */
    private void lockFocusForCapture() {
        if (null == captureSession) {
            return;
        }
        Log.d(TAG, "onCaptureCompleted: mCapturePicture.tryAcquire()" + "=" + true);
        // Grabs one scan frame by arming an AF trigger and temporarily targeting the reader
        // surface in the preview builder, then stopping the repeating request so only this capture
        // runs. unlockFocus undoes both changes on completion and restarts the preview, so
        // processCaptureResult sees no results in between.
        try {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START);
            previewRequestBuilder.addTarget(imageReader.getSurface());

            // Callback for capture complete
            CameraCaptureSession.CaptureCallback captureCallback
                    = new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    unlockFocus();
                }
            };

            captureSession.stopRepeating();
            captureSession.capture(previewRequestBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException e) {
            FastLogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Accepts options within the bounds whose height equals the width scaled by the aspect, in
     * integer arithmetic. For example, with aspect 4000x3000, 1440x1080 gives 1440*3000/4000 =
     * 1080 and matches, while 1920x1080 gives 1440 and fails.
     */
    private static boolean isSizeWithinBounds(int maxWidth, int maxHeight,
                                              int aspectWidth, int aspectHeight,
                                              Size option) {
        return option.getWidth() <= maxWidth
                && option.getHeight() <= maxHeight
                && option.getHeight() == option.getWidth() * aspectHeight / aspectWidth;
    }

    /**
     * Here aspectRatio is the JPEG size chosen earlier, and its proportions filter the preview
     * candidates. The view's ratio is set from the preview size, swapped in portrait (a 1920x1080
     * preview sets 1080:1920), and flash availability is cached for applyFlashMode.
     */
    private void configureOutputSize(StreamConfigurationMap map, Size aspectRatio, int width, int height,
                                     int maxWidth, int maxHeight, int orientation) {
        previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), width, height,
                maxWidth, maxHeight, aspectRatio, orientation);
        int ratioWidth;
        int ratioHeight;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ratioWidth = previewSize.getWidth();
            ratioHeight = previewSize.getHeight();
        } else {
            ratioWidth = previewSize.getHeight();
            ratioHeight = previewSize.getWidth();
        }
        setAspectRatio(ratioWidth, ratioHeight);
        Boolean available = cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        flashAvailable = available == null ? false : available;
    }

    /**
     * Splits the supported sizes that match the aspect and fit the bounds into big-enough and
     * not-big-enough lists for chooseBestSize; in portrait each option is compared transposed. For
     * example, in portrait with aspect 4000x3000, target 1080x1440 and bounds 1080x1920, 1440x1080
     * is big enough, 960x720 is not, and 1920x1080 fails the ratio test.
     */
    private static Size chooseOptimalSize(Size[] choices, int width, int height, int maxWidth, int maxHeight,
                                          Size aspectRatio, int outputOrientation) {

        // Collect the supported resolutions that are at least as big as the preview Surface
        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (outputOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isSizeWithinBounds(maxWidth, maxHeight, w, h, option)) {
                    if (option.getWidth() >= width && option.getHeight() >= height) {
                        bigEnough.add(option);
                    } else {
                        notBigEnough.add(option);
                    }
                }
            } else {
                if (option.getHeight() <= maxWidth && option.getWidth() <= maxHeight
                        && option.getWidth() == option.getHeight() * w / h) {
                    if (option.getHeight() >= width && option.getWidth() >= height) {
                        bigEnough.add(option);
                    } else {
                        notBigEnough.add(option);
                    }
                }
            }

        }

        // Pick the smallest of those big enough. If there is no one big enough, pick the
        // largest of those not big enough.
        return chooseBestSize(bigEnough, notBigEnough, choices);
    }

    /**
     * Closes and forgets the current session before a new one is created.
     */
    private void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /**
     * Linear search over a characteristics array, where a missing array counts as supporting no
     * modes.
     */
    private static boolean containsMode(int[] modes, int mode) {
        if (modes == null) {
            return false;
        }
        for (int candidate : modes) {
            if (candidate == mode) {
                return true;
            }
        }
        return false;
    }


    /**
     * Treats the bytes as NV21, compresses them to JPEG at quality 100 and decodes that back into
     * a Bitmap. It returns null when decoding runs out of memory, and decodeScanResult recycles
     * the bitmap after use.
     */
    private Bitmap yuvToBitmap(int width, int height, byte[] data) {
        YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, out);
        Bitmap imageBitmap = null;
        try {
            imageBitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length);
        } catch (OutOfMemoryError ex) {
            FastLogUtils.e(TAG, "convertToBitmap decodeByteArray OutOfMemoryError");
        }
        return imageBitmap;
    }

    /**
     * Set by the constructor; getScanMode selects scan behaviour and onScanResult receives decoded
     * codes.
     */
    private CameraViewListener scanCallback;

    /**
     * Runs on the decode thread and decodes one frame with ScanUtil.decodeWithBitmap in non-photo
     * mode, recycling the bitmap afterwards. Any exception or OutOfMemoryError yields null, which
     * the handler logs as no result; a null bitmap from yuvToBitmap ends up there too.
     */
    private HmsScan[] decodeScanResult(int width, int height, byte[] data) {
        try {
            Bitmap bitmap = yuvToBitmap(width, height, data);
            HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0)
                    .setPhotoMode(false).create();
            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(sdkInstance.getContext(),
                    bitmap, options);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return hmsScans;
        } catch (OutOfMemoryError | Exception e) {
            FastLogUtils.e(TAG, "out of memory exception." + e.toString());
        }
        return null;
    }

    /**
     * Recreates the reader at textureViewSize after closing any old one. In scan mode it also
     * starts a decode thread whose handler reads the width from arg1, the height from arg2 and the
     * bytes from obj; each call in scan mode starts another such thread. Images from either reader
     * format arrive on backgroundHandler.
     */
    private void setupImageReader(Size textureViewSize) {

        if (imageReader != null) {
            imageReader.close();
        }

        if (scanCallback.getScanMode()) {
            imageReader = ImageReader.newInstance(textureViewSize.getWidth(),
                    textureViewSize.getHeight(), ImageFormat.YUV_420_888, 2);

            decodeThread = new HandlerThread("DecodeThread");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    FastLogUtils.d(TAG, "Handle decode handle message.");
                    HmsScan[] result = decodeScanResult(msg.arg1, msg.arg2, (byte[]) msg.obj);
                    // Only the first decoded code is used. An empty value with a zoom other than
                    // 1.0 is just logged. A non-empty value is reported with its Base64 raw bytes
                    // (an empty string when absent), the mapped type name and a fixed utf-8
                    // charset.
                    if (result == null || result.length == 0) {
                        FastLogUtils.d(TAG, "scan result data is null.");
                    } else if (TextUtils.isEmpty(result[0].getOriginalValue()) && result[0].getZoomValue() != 1.0) {
                        FastLogUtils.d(TAG, "scan result value is null.");
                    } else if (!TextUtils.isEmpty(result[0].getOriginalValue())) {
                        // Notify scan result
                        if (scanCallback != null) {
                            Map<String, String> data = new HashMap<>();
                            data.put("result", result[0].getOriginalValue());
                            data.put("rawData", result[0].getOriginValueByte() == null
                                    ? "" : Base64.encodeToString(result[0].getOriginValueByte(), Base64.DEFAULT));
                            data.put("type", SCAN_TYPE_NAMES.get(result[0].getScanType()));
                            data.put("charSet", "utf-8");
                            FastLogUtils.d(TAG, "scan result = " + data.toString());
                            scanCallback.onScanResult(data);
                        }
                    } else {
                        FastLogUtils.d(TAG, "scan result else branch.");
                    }
                }
            };
        } else {
            imageReader = ImageReader.newInstance(textureViewSize.getWidth(),
                    textureViewSize.getHeight(), ImageFormat.JPEG, 2);
        }

        imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
    }

    /**
     * Picks the smallest size that is big enough, else the largest size that is not big enough,
     * else the first supported size.
     *
     * @param bigEnough    The list of sizes that is at least as large as the target dimensions
     * @param notBigEnough The list of sizes that is not big enough but can be scaled
     * @param choices      The list of sizes that the camera supports for the intended output
     *                     class
     * @return The optimal {@code Size}, or an arbitrary one if none were suitable
     */
    private static Size chooseBestSize(List<Size> bigEnough, List<Size> notBigEnough, Size[] choices) {
        // For example, a non-empty bigEnough list yields its minimum under AreaComparator; if it
        // is empty, the maximum of notBigEnough is used. choices[0] is the last resort, so choices
        // must not be empty.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new AreaComparator());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new AreaComparator());
        } else {
            Log.e(TAG, "Couldn't find any suitable preview size");
            return choices[0];
        }
    }

    /**
     * Keeps the JPEG sizes whose sides relate by ratio in either orientation within 1e-6 and
     * returns the largest under AreaComparator, or the first listed size when none match. For
     * example, ratio 0.5625 matches 1920x1080 because 1920 * 0.5625 is exactly 1080, while
     * 4000x3000 does not match.
     */
    private static Size chooseAspectSize(StreamConfigurationMap map, Context context,
                                         float ratio) {
        Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
        List<Size> matchedSizes = new ArrayList<>();
        for (Size item : sizes) {
            final double epsilon = 1e-06;
            if (Math.abs((item.getHeight() * ratio) - item.getWidth()) < epsilon
                    || Math.abs((item.getWidth() * ratio) - item.getHeight()) < epsilon) {
                matchedSizes.add(item);
            }
        }
        Size retSize = sizes[0];
        if (matchedSizes.size() > 0) {
            retSize = Collections.max(matchedSizes, new AreaComparator());
        }
        return retSize;
    }

    /**
     * Given the JPEG output sizes supported by a camera, returns the aspect ratio closest to the
     * specified value.
     *
     * @param map        camera Stream Configuration Map
     * @param context    context used to read the screen orientation
     * @param ratioValue The target aspect ratio
     */
    public static Float chooseAspectRatio(StreamConfigurationMap map, Context context, float ratioValue) {
        // Keeps whichever ratio is strictly closer to ratioValue, starting from the first size's
        // height/width, so ties keep the earlier value; landscape measures width/height and
        // portrait height/width. For example, in portrait with target 0.6 and sizes 4000x3000 then
        // 1920x1080, the start 0.75 is off by 0.15 and then 0.5625, off by 0.0375, wins.
        Size[] choices = map.getOutputSizes(ImageFormat.JPEG);
        int orientation = context.getResources().getConfiguration().orientation;
        float tempRatio;
        float ratioDiffer;
        float retRatio = (float) choices[0].getHeight() / choices[0].getWidth();
        float ratio;
        for (Size item : choices) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ratio = (float) item.getWidth() / item.getHeight();
            } else {
                ratio = (float) item.getHeight() / item.getWidth();
            }
            tempRatio = Math.abs(ratioValue - retRatio);
            ratioDiffer = Math.abs(ratioValue - ratio);
            if (tempRatio > ratioDiffer) {
                retRatio = ratio;
            }
        }
        return retRatio;
    }

    /**
     * A missing hardware level counts as non-legacy, while legacy devices skip the AE precapture
     * trigger and the AE/AWB convergence wait.
     */
    private boolean isLegacyHardware() {
        Integer level = cameraCharacteristics.get(
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (level != null && level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            return true;
        }
        return false;
    }
    /**
     * The orientation values are 0, 90, 180, 270.
     *
     * @return True if the sensor is rotated against the current orientation
     */
    private boolean isSensorRotated() {
        // cameraIndex 0 or 180 counts as rotated with a 90 or 270 sensor, and 90 or 270 counts as
        // rotated with a 0 or 180 sensor. Any other index, such as the -1 left by closeCamera, is
        // not rotated.
        boolean isRotated = false;
        switch (cameraIndex) {
            case 0:
            case 180: {
                if (sensorOrientation == 90 || sensorOrientation == 270) {
                    isRotated = true;
                }
                break;
            }
            case 90:
            case 270: {
                if (sensorOrientation == 0 || sensorOrientation == 180) {
                    isRotated = true;
                }
                break;
            }
            default: {
                isRotated = false;
                break;
            }
        }
        return isRotated;
    }

    /**
     * Passes the path to FileUriUtils.toInternalUri with the instance's callback helper; an
     * instance that is not a FastSdkInstance gets an empty string instead of the path.
     */
    private String toFastAppPath(String sdcardPath) {
        if (sdkInstance instanceof FastSdkInstance) {
            return FileUriUtils.toInternalUri(((FastSdkInstance) sdkInstance).getCallbackHelper(), sdcardPath);
        } else {
            return "";
        }
    }

    /**
     * Takes a frame from the video and hands a runnable the job of writing it as a quality-100
     * JPEG at fastappEngine/<package name>/Img/Img_yyyyMMdd_HHmmss.jpg under the external files
     * directory. It returns the internal URI of the canonical path. The result is null when
     * external storage is missing, the instance is not a FastSdkInstance, the folder cannot be
     * made or canonicalising fails.
     */
    private String generateThumbnail(String videoPath) {
        FastLogUtils.d(TAG, "getTempThumbPath :" + videoPath);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        File externalPath = sdkInstance.getContext().getExternalFilesDir(null);
        String filePath = (externalPath != null ?
                externalPath.getPath() + File.separator + "fastappEngine" : null);
        if (null == filePath) {
            FastLogUtils.w(TAG, "Failed get external path.");
            return null;
        }
        File sdFileDir = null;
        if (sdkInstance instanceof FastSdkInstance) {
            sdFileDir = new File(filePath, ((FastSdkInstance) sdkInstance).getPageConfig().getPackageName()
                    + File.separator + "Img");
        }
        if (sdFileDir == null) {
            FastLogUtils.w(TAG, "doSaveCameraForImage fileDir is null");
            return null;
        }
        if (!sdFileDir.exists() && !sdFileDir.mkdirs()) {
            FastLogUtils.w(TAG, "create dir failed.");
            return null;
        }
        String thumbPath = sdFileDir.getPath() + "/" + getPhotoFileName() + ".jpg";
        final File thumbFile = new File(thumbPath);
        // getFrameAtTime with no time argument lets the retriever choose a representative frame.
        Bitmap bitmap = retriever.getFrameAtTime();
        com.huawei.android.hms.agent.common.s.b.a(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(thumbFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    FastLogUtils.e("Compress jpeg failed:" + e.toString());
                } finally {
                    StreamUtils.closeQuietly(fileOutputStream);
                }
            }
        });
        try {
            return toFastAppPath(thumbFile.getCanonicalPath());
        } catch (IOException e) {
            FastLogUtils.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Uses local time to the second with a quoted Img literal, so two thumbnails in the same
     * second share a name and the later write truncates the earlier file.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'Img'_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    /**
     * Builds fastappEngine/<package name>/Mp4/Mp4_yyyyMMdd_HHmmss.mp4 under the external files
     * directory, creating the folder if needed, and returns the canonical path or null on any
     * failure. Recordings started within the same second resolve to the same file.
     */
    private String getCameraRecordPath() {
        File externalPath = getContext().getExternalFilesDir(null);
        String filePath = (externalPath != null ?
                externalPath.getPath() + File.separator + "fastappEngine" : null);
        if (null == filePath) {
            FastLogUtils.w(TAG, "Failed get external path.");
            return null;
        }
        File sdFileDir = null;
        if (sdkInstance instanceof FastSdkInstance) {
            sdFileDir = new File(filePath, ((FastSdkInstance) sdkInstance).getPageConfig().getPackageName()
                + File.separator + MP4_PREFIX);
        }
        if (sdFileDir == null) {
            FastLogUtils.w(TAG, "doSaveCameraForImage fileDir is null");
            return null;
        }
        if (!sdFileDir.exists() && !sdFileDir.mkdirs()) {
            FastLogUtils.w(TAG, "create dir failed.");
            return null;
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'" + MP4_PREFIX + "'_yyyyMMdd_HHmmss");
        String desFile = dateFormat.format(date) + ".mp4";
        final File mp4File = new File(sdFileDir.getPath(), desFile);
        try {
            return mp4File.getCanonicalPath();
        } catch (IOException e) {
            FastLogUtils.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Configures the shared MediaRecorder in the order its state machine requires: sources first,
     * then the output format, then the file, encoding parameters and encoders, with prepare last.
     * An IOException from prepare makes startRecording return before any session is created.
     */
    private void prepareMediaRecorder() throws IOException {
        mediaRecorder.reset();
        // This is the order to record audio and video
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recordFilePath = getCameraRecordPath();
        mediaRecorder.setOutputFile(recordFilePath);
        mediaRecorder.setVideoEncodingBitRate(10000000);
        mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);
        mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setMaxDuration(MAX_RECORD_DURATION_MS);
        Activity activity = CommonUtils.castTo(getContext(), Activity.class, false);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // For example, sensorOrientation 90 at ROTATION_0 gives a hint of 90 and 270 at ROTATION_0
        // gives 270, while other sensor orientations record with no hint.
        switch (sensorOrientation) {
            case 270:
                mediaRecorder.setOrientationHint(ORIENTATION_MAP_INVERSE.get(rotation));
                break;
            case 90:
                mediaRecorder.setOrientationHint(ORIENTATION_MAP.get(rotation));
                break;
            default:
                FastLogUtils.d(TAG, "other case");
                break;
        }

        // When the clip reaches MAX_RECORD_DURATION_MS, stopRecording(null, true) reports to
        // recordCallback with timeoutCallback set.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    FastLogUtils.d(TAG, "Max record time reached.");
                    stopRecording(null, true);
                }
            }
        });

        mediaRecorder.prepare();
    }

    /**
     * getRealMetrics gives the full physical display height, including areas such as the system
     * bars.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) CommonUtils.castTo(context.getSystemService(Context.WINDOW_SERVICE),
                WindowManager.class, true);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Width counterpart of getScreenHeight, read the same way.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) CommonUtils.castTo(context.getSystemService(Context.WINDOW_SERVICE),
                WindowManager.class, true);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * True when the view size equals either the Weex screen height paired with CameraView's screen
     * width, or this class's real display height and width. configureCamera then takes the
     * display's own ratio instead of searching the JPEG sizes for one.
     */
    public static boolean isScreenSize(Context context, int configHeight, int configWidth) {
        if ((WXViewUtils.getScreenHeight() == configHeight && CameraView.getScreenWidth() == configWidth)
                || (getScreenHeight(context) == configHeight && getScreenWidth(context) == configWidth)) {
            return true;
        }
        return false;
    }

}
