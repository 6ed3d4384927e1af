/*
 * Wraps a Camera2 camera around this texture view in a fixed order of calls. configureCamera picks
 * the camera, the preview size and the ImageReader, and startPreview then builds a session on the
 * texture plus the reader. Reader frames are dropped, handed to ImageSaver, or in scan mode turned
 * into NV21 bytes by ImageSaver and sent to decodeScan. Recording swaps the reader surface for the
 * MediaRecorder surface in a new session, and stopping it goes back to the preview or closes. The
 * camera device, the handlers, the recorder and the state value come from the base view and are
 * shared by every step.
 */
package com.huawei.fastapp.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera2 preview of the camera component: shows the preview on this texture, feeds an ImageReader
 * whose next frame ImageSaver stores as a photo once previewActive is cleared (scan mode: decodes
 * every frame), and records videos with the MediaRecorder of the base view.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraTextureView extends BaseCameraTextureView {
    private static final String TAG = "CameraTextureView";
    private static final String FLASH_MODE_ON = "on";
    private static final String FLASH_MODE_OFF = "off";
    private static final String FLASH_MODE_TORCH = "torch";
    /**
     * Used only when a scan frame is turned into a JPEG before decoding.
     */
    private static final int JPEG_QUALITY = 100;
    /**
     * 10,000,000 bits per second, which is 10 Mbit/s for the recorded video.
     */
    private static final int VIDEO_BIT_RATE = 10000000;
    private static final int VIDEO_FRAME_RATE = 30;

    /**
     * While true, frames of the reader are dropped; taking a photo clears it and ImageSaver sets
     * it again after saving the next frame.
     */
    public boolean previewActive = true;

    private final WXSDKInstance sdkInstance;
    private final ImageSaverCallback saverCallback;
    /**
     * Main-thread handler. It delivers reader frames, and it runs ImageSaver when the background
     * handler is gone.
     */
    private final Handler readerHandler = new Handler(Looper.getMainLooper());
    private ImageReader imageReader;
    private Size previewSize;
    private CameraCaptureSession captureSession;
    private CaptureRequest.Builder previewRequestBuilder;
    /**
     * Any value other than "on", "off" or "torch" means automatic flash, so "auto" is the default
     * mode.
     */
    private String flashMode = "auto";
    /**
     * Set by configureCamera from the chosen camera; without a flash unit applyFlashMode changes
     * nothing.
     */
    private boolean flashAvailable;
    /**
     * Set when a recording starts and answered as tempVideoPath when it stops.
     */
    private String videoPath;

    private final ImageReader.OnImageAvailableListener imageAvailableListener = this::onImageAvailable;

    /**
     * Runs when the session that startSession asked for is ready, on the background handler if one
     * exists.
     */
    private final CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            // The camera may have been released while the session was being set up; the new
            // session is then ignored.
            if (cameraDevice == null) {
                return;
            }
            captureSession = session;
            try {
                previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                        CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                // A flash mode set while no session existed is applied here, at the next
                // configured session.
                applyFlashMode();
                session.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
                // The state becomes preview only after the repeating request was accepted; on an
                // exception it keeps its old value.
                state = STATE_PREVIEW;
            } catch (CameraAccessException | IllegalStateException e) {
                FastAppLog.error(TAG, "start preview failed: " + e.getMessage());
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            FastAppLog.error(TAG, "configure failed!");
        }
    };

    private void onImageAvailable(ImageReader reader) {
        // In photo mode with the preview running, the newest frame is taken and closed at once.
        // This keeps room in the reader's two-image queue for new frames.
        if (previewActive && !saverCallback.getScanMode()) {
            Image image = reader.acquireLatestImage();
            if (image != null) {
                image.close();
            }
            return;
        }
        // After stopBackgroundThread has nulled the background handler, saving falls back to the
        // main thread.
        Handler target = backgroundHandler != null ? backgroundHandler : readerHandler;
        target.post(new ImageSaver(reader, sdkInstance, this, saverCallback, decodeHandler));
    }

    public CameraTextureView(Context context, WXSDKInstance instance, ImageSaverCallback callback) {
        super(context);
        this.sdkInstance = instance;
        this.saverCallback = callback;
    }

    /**
     * Picks the camera of the given index, the largest preview size not above the view and the
     * reader for photos (JPEG) or scanning (YUV).
     */
    @Override
    public void configureCamera(int width, int height, int camera) {
        if (cameraManager == null) {
            return;
        }
        try {
            String[] ids = cameraManager.getCameraIdList();
            if (ids.length == 0) {
                return;
            }
            // The index is clamped into the list. With two cameras, -1 picks the first camera and
            // 5 picks the second.
            cameraId = ids[Math.min(Math.max(camera, 0), ids.length - 1)];
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (orientation != null) {
                sensorOrientation = orientation;
            }
            Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            flashAvailable = flash != null && flash;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                return;
            }
            // Camera2 reports output sizes in sensor orientation. When the sensor is turned 90 or
            // 270, the view's width and height are swapped before matching. For example, a
            // 1080x1920 view is matched against 1920x1080.
            boolean rotated = sensorOrientation == ROTATION_90 || sensorOrientation == ROTATION_270;
            previewSize = chooseSize(map.getOutputSizes(SurfaceTexture.class),
                    rotated ? height : width, rotated ? width : height);
            if (rotated) {
                // Swapped back so that the view's aspect follows the upright image and not the
                // sensor's.
                setAspectRatio(previewSize.getHeight(), previewSize.getWidth());
            } else {
                setAspectRatio(previewSize.getWidth(), previewSize.getHeight());
            }
            setupImageReader();
        } catch (CameraAccessException | IllegalArgumentException e) {
            FastAppLog.error(TAG, "configure camera failed: " + e.getMessage());
        }
    }

    /**
     * Keeps the sizes that fit inside width by height and returns the one PreviewSizeComparator
     * ranks highest. A zero bound is raised to 1, so a zero-sized view usually finds no fit.
     */
    private static Size chooseSize(Size[] choices, int width, int height) {
        List<Size> fitting = new ArrayList<>();
        for (Size size : choices) {
            if (size.getWidth() <= Math.max(width, 1) && size.getHeight() <= Math.max(height, 1)) {
                fitting.add(size);
            }
        }
        if (fitting.isEmpty()) {
            // No size fits, so the lowest-ranked size of all choices is used instead.
            return Collections.min(Arrays.asList(choices), new PreviewSizeComparator());
        }
        return Collections.max(fitting, new PreviewSizeComparator());
    }

    /**
     * Must run after previewSize is set, since both readers take its size; an older reader is
     * closed first.
     */
    private void setupImageReader() {
        if (imageReader != null) {
            imageReader.close();
        }
        if (saverCallback.getScanMode()) {
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                    ImageFormat.YUV_420_888, 2);
            // Decode messages carry the frame width in arg1, the height in arg2 and the NV21 bytes
            // in obj.
            decodeThread = new HandlerThread("DecodeThread");
            decodeThread.start();
            decodeHandler = new Handler(decodeThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    decodeScan(msg.arg1, msg.arg2, (byte[]) msg.obj);
                }
            };
        } else {
            imageReader = ImageReader.newInstance(previewSize.getWidth(), previewSize.getHeight(),
                    ImageFormat.JPEG, 2);
        }
        // Frames are announced on the main looper, and onImageAvailable decides whether to drop
        // each one or hand it on.
        imageReader.setOnImageAvailableListener(imageAvailableListener, readerHandler);
    }

    /**
     * Decodes a code in an NV21 frame (as ImageSaver.imageToBytes lays it out) and reports it.
     */
    private void decodeScan(int width, int height, byte[] data) {
        try {
            // Goes from NV21 to a full-frame JPEG to a Bitmap, because the scanner here is given a
            // Bitmap.
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), JPEG_QUALITY, out);
            byte[] jpeg = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            if (bitmap == null) {
                return;
            }
            HmsScan[] result = ScanUtil.decodeWithBitmap(getContext(), bitmap,
                    new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).setPhotoMode(false).create());
            // The bitmap is recycled right after decoding, since it is not used again.
            bitmap.recycle();
            // Only the first result is reported, and only if its text is non-empty; otherwise the
            // frame passes silently.
            if (result == null || result.length == 0 || result[0].getOriginalValue() == null
                    || result[0].getOriginalValue().isEmpty()) {
                return;
            }
            Map<String, Object> scanData = new HashMap<>();
            scanData.put("result", result[0].getOriginalValue());
            // The raw bytes are sent as Base64, or as an empty string when the scanner gives none.
            scanData.put("rawData", result[0].getOriginValueByte() == null
                    ? "" : Base64.encodeToString(result[0].getOriginValueByte(), Base64.DEFAULT));
            scanData.put("scanType", result[0].getScanType());
            scanData.put("charSet", "utf-8");
            saverCallback.reportResult(scanData);
        } catch (IllegalArgumentException | OutOfMemoryError e) {
            FastAppLog.error(TAG, "decode scan frame failed: " + e);
        }
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        // Does nothing before configureCamera has chosen a size. The buffer stays at the preview
        // size whatever the new view size is.
        if (previewSize == null) {
            return;
        }
        SurfaceTexture texture = getSurfaceTexture();
        if (texture != null) {
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        }
    }

    /**
     * Opens a preview session on the texture and the image reader.
     */
    @Override
    public void startPreview() {
        startSession(null);
    }

    /**
     * With a recorder surface, the session records to it and the reader is left out, so no photo
     * or scan frames arrive while recording. Without one, the session feeds the texture and the
     * reader.
     */
    private void startSession(Surface recorderSurface) {
        SurfaceTexture texture = getSurfaceTexture();
        // Needs an open camera, an available texture and a configured size; otherwise it returns
        // without a session.
        if (cameraDevice == null || texture == null || previewSize == null) {
            return;
        }
        // captureSession stays null until onConfigured of the new session. setFlashMode called in
        // between only stores the mode.
        closeSession();
        try {
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            Surface surface = new Surface(texture);
            List<Surface> targets = new ArrayList<>();
            targets.add(surface);
            // The record template is used when a recorder surface is given, and the preview
            // template otherwise.
            previewRequestBuilder = cameraDevice.createCaptureRequest(recorderSurface == null
                    ? CameraDevice.TEMPLATE_PREVIEW : CameraDevice.TEMPLATE_RECORD);
            previewRequestBuilder.addTarget(surface);
            if (recorderSurface != null) {
                targets.add(recorderSurface);
                previewRequestBuilder.addTarget(recorderSurface);
            } else if (imageReader != null) {
                targets.add(imageReader.getSurface());
                previewRequestBuilder.addTarget(imageReader.getSurface());
            }
            // Asynchronous: the session and the preview start later in sessionStateCallback.
            cameraDevice.createCaptureSession(targets, sessionStateCallback, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            FastAppLog.error(TAG, "create session failed: " + e.getMessage());
        }
    }

    private void closeSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    @Override
    public void releaseCamera() {
        try {
            // Under the open/close lock, the session is closed before the device, and then the
            // reader and the recorder are freed.
            cameraOpenCloseLock.acquire();
            state = STATE_CLOSED;
            closeSession();
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (InterruptedException e) {
            FastAppLog.error(TAG, "Interrupted while closing camera: " + e.getMessage());
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    /**
     * Stops the threads that deliver camera callbacks and scan decoding; work already posted to
     * them still runs. Frames of the reader are then handled on the main thread.
     */
    public void stopBackgroundThread() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
        if (decodeThread != null) {
            decodeThread.quitSafely();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    /**
     * "on", "off", "torch" or "auto" (any other value); applied to the running preview.
     */
    public void setFlashMode(String mode) throws CameraAccessException {
        // A null mode falls back to "auto".
        flashMode = mode == null ? "auto" : mode;
        // With no running session, the mode is only stored and is applied at the next
        // onConfigured.
        if (captureSession != null && previewRequestBuilder != null) {
            applyFlashMode();
            captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler);
        }
    }

    private void applyFlashMode() {
        // A missing builder or a camera without flash leaves the exposure settings untouched.
        if (previewRequestBuilder == null || !flashAvailable) {
            return;
        }
        switch (flashMode) {
            case FLASH_MODE_ON:
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH);
                break;
            case FLASH_MODE_TORCH:
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                break;
            case FLASH_MODE_OFF:
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                break;
            default:
                previewRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE,
                        CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
        }
    }

    /**
     * Starts recording into the app's files; the callback gets success or the failure.
     */
    public void startRecordingVideo(JSCallback callback) {
        // Without an open camera or a chosen size, the callback gets a failure and nothing is
        // created.
        if (cameraDevice == null || previewSize == null) {
            callback.invoke(Result.builder().fail("camera is not open"));
            return;
        }
        try {
            // The recorder is created once and reused; after stop or failure it is reset, not
            // released.
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }
            // Files go to the app's external files directory, or to internal storage when that
            // directory is not available.
            File dir = getContext().getExternalFilesDir(null);
            if (dir == null) {
                dir = getContext().getFilesDir();
            }
            videoPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
            // MediaRecorder needs the sources set before the output format, and the format before
            // the file, the size and the encoders.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
            mediaRecorder.setVideoFrameRate(VIDEO_FRAME_RATE);
            mediaRecorder.setVideoSize(previewSize.getWidth(), previewSize.getHeight());
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The hint is ROTATION_270 when cameraNum is 1 and ROTATION_90 otherwise.
            mediaRecorder.setOrientationHint(cameraNum == 1 ? ROTATION_270 : ROTATION_90);
            // prepare must come first, because the recorder's surface is only usable after it.
            mediaRecorder.prepare();
            // A new session replaces the preview; it targets the texture and the recorder.
            startSession(mediaRecorder.getSurface());
            mediaRecorder.start();
            state = STATE_RECORDING;
            callback.invoke(Result.builder().success("start record"));
        } catch (IOException | RuntimeException e) {
            FastAppLog.error(TAG, "start recording failed: " + e.getMessage());
            startPreview();
            if (mediaRecorder != null) {
                mediaRecorder.reset();
            }
            callback.invoke(Result.builder().fail("start record failed: " + e.getMessage()));
        }
    }

    /**
     * Stops recording and answers the file path; with isFreeResource the camera is released too,
     * else the preview goes on.
     */
    public void stopRecordingVideo(JSCallback callback, boolean isFreeResource) {
        // Only a recording that started successfully can be stopped; otherwise the caller gets
        // "not recording".
        if (state != STATE_RECORDING || mediaRecorder == null) {
            callback.invoke(Result.builder().fail("not recording"));
            return;
        }
        try {
            // stop throws a RuntimeException when no usable data was recorded. The callback then
            // gets a failure, but the code below still runs.
            mediaRecorder.stop();
            mediaRecorder.reset();
            Map<String, Object> result = new HashMap<>();
            result.put("tempVideoPath", videoPath);
            callback.invoke(Result.builder().success(result));
        } catch (RuntimeException e) {
            callback.invoke(Result.builder().fail("stop record failed: " + e.getMessage()));
        }
        // The state leaves recording whether or not stop succeeded.
        state = STATE_PREVIEW;
        if (isFreeResource) {
            close();
        } else {
            startPreview();
        }
    }
}
