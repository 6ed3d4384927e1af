/*
 * A FrameLayout that hosts the camera preview and relays its results. Most of its state is static
 * and shared by all instances: the current CameraTextureView, the picture callback, quality,
 * screen size and component size. Starting or stopping one view therefore affects the others.
 * initCamera creates and attaches a texture view and reports init done, while stopPreview closes
 * and drops it. Every setter and recording method returns early while no texture view exists.
 * Through ImageSaverCallback, the texture view reads size, quality and scan mode back, and reports
 * photo results to the static callback and scan results to the event listener.
 */
package com.huawei.fastapp.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.page.AppInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXViewUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraView extends FrameLayout implements ImageSaverCallback {
    private static final String DEVICE_POSITION_FRONT = "front";
    private static final String DEVICE_POSITION_BACK = "back";
    private static final String QUALITY_HIGH = "high";
    private static final int LOW_QUALITY_VALUE = 20;
    private static final String QUALITY_NORMAL = "normal";
    private static final String QUALITY_LOW = "low";
    private static final int HIGH_QUALITY_VALUE = 100;
    private static final int NORMAL_QUALITY_VALUE = 60;
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    /**
     * Replaced on each takePhoto and cleared by CameraComponent.destroyView; reportStatus forwards
     * to whichever callback is current.
     */
    private static PictureCallback pictureCallback;
    private static int cameraComponentWidth;
    private static int cameraComponentHeight;
    /**
     * Null between stopPreview and the next initCamera, so most users check it first;
     * updateCameraLayout relies on its callers to do that.
     */
    private static CameraTextureView cameraTextureView;
    private static String quality;
    private static int screenWidth;
    private static int screenHeight;
    private static final String TAG = "CameraView";
    /**
     * Set by setMode; CameraComponent refuses to record or take photos while it is true.
     */
    public boolean scanMode = false;
    /**
     * True after initCamera and false after stopPreview; onResume reads it to decide whether to
     * reopen.
     */
    private boolean started = false;
    private WXSDKInstance sdkInstance = null;
    private CameraSizeProvider cameraComponent = null;
    private CameraEventListener eventListener = null;

    public interface PictureCallback {
        void onResult(boolean isSuccess, String result);
    }

    public CameraView(Context context) {
        super(context);
    }

    /**
     * Keeps the instance, size provider and listener that initCamera and the callbacks need; the
     * one-argument constructor leaves them null.
     */
    public CameraView(AppInstance context, CameraSizeProvider cameraComponent, CameraEventListener eventListener) {
        this(context.getContext());
        this.sdkInstance = context;
        this.cameraComponent = cameraComponent;
        this.eventListener = eventListener;
    }

    /**
     * If the orientation is still unknown, it is set from the camera id: "0" gives 90 and "1"
     * gives 270, and any other id stays at -1. The component size is then copied into the static
     * fields read back by the CallBack getters.
     */
    private void updateCameraLayout() {
        // -1 means the sensor orientation has not been determined yet
        if (getCameraTextureView().sensorOrientation == -1) {
            if (getCameraTextureView().cameraId.equals("0")) {
                getCameraTextureView().sensorOrientation = ROTATION_90;
            } else if (getCameraTextureView().cameraId.equals("1")) {
                getCameraTextureView().sensorOrientation = 270;
            } else {
                FastAppLog.debug(TAG, "Unknown camera id");
            }
        }
        setCameraComponentHeight(getCameraComponentHeight());
        setCameraComponentWidth(getCameraComponentWidth());
    }

    public static void setCameraTextureView(CameraTextureView cameraTextureView) {
        CameraView.cameraTextureView = cameraTextureView;
    }

    private static void releaseTextureView() {
        CameraView.cameraTextureView = null;
    }

    public static CameraTextureView getCameraTextureView() {
        return CameraView.cameraTextureView;
    }

    /**
     * Returns 0 when there is no size provider, as with the one-argument constructor.
     */
    private int getCameraComponentHeight() {
        int ret = 0;
        if (cameraComponent != null) {
            ret = cameraComponent.getHeight2();
        } else {
            FastAppLog.error(TAG, "CameraView::getCameraComponentHeight---getComponent camera is null");
        }
        return ret;
    }

    private int getCameraComponentWidth() {
        int ret = 0;
        if (cameraComponent != null) {
            ret = cameraComponent.getWidth2();
        } else {
            FastAppLog.error(TAG, "CameraView::getCameraComponentWidth---getComponent camera is null");
        }
        return ret;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setCameraComponentHeight(int height) {
        CameraView.cameraComponentHeight = height;
    }

    public static void setCameraComponentWidth(int width) {
        CameraView.cameraComponentWidth = width;
    }

    public static void setPictureCallback(PictureCallback callback) {
        pictureCallback = callback;
    }

    public static void setQuality(String quality) {
        CameraView.quality = quality;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public boolean isStarted() {
        return this.started;
    }

    /**
     * Only resizes the existing preview to the stored screen size; it does not create one.
     */
    public void startPreview() {
        if (cameraTextureView == null) {
            return;
        }
        getCameraTextureView().onViewSizeChanged(getScreenWidth(), getScreenHeight());
    }

    /**
     * Returns the value cached by the last updateCameraLayout, not the live size.
     */
    @Override
    public int getCameraComponentHeightCallBack() {
        return cameraComponentHeight;
    }

    @Override
    public int getCameraComponentWidthCallBack() {
        return cameraComponentWidth;
    }

    @Override
    public int getCameraQuality() {
        return this.getQuality();
    }

    /**
     * Maps "low" to 20, "normal" to 60 and "high" to 100. Null or any other string gives 60; for
     * example "medium" falls to the default 60.
     */
    public int getQuality() {
        if (quality == null) {
            return NORMAL_QUALITY_VALUE;
        }
        int ret = NORMAL_QUALITY_VALUE;
        switch (quality) {
            case QUALITY_LOW:
                ret = LOW_QUALITY_VALUE;
                break;
            case QUALITY_NORMAL:
                ret = NORMAL_QUALITY_VALUE;
                break;
            case QUALITY_HIGH:
                ret = HIGH_QUALITY_VALUE;
                break;
            default:
                break;
        }
        return ret;
    }

    @Override
    public boolean getScanMode() {
        return this.scanMode;
    }

    @Override
    public void reportStatus(boolean isSuccess, String result) {
        pictureCallback.onResult(isSuccess, result);
    }

    @Override
    public void reportResult(Map<String, Object> result) {
        this.eventListener.onScanCode(result);
    }

    public void setCameraPictureCallback(PictureCallback callback) {
        CameraView.setPictureCallback(callback);
    }

    /**
     * "back" selects camera number 0 and "front" selects 1; any other value keeps the current
     * number. The camera is reopened only when the texture view's state is 2.
     */
    public void setDevicePositionAtCameraView(String devicePosition) {
        if (CameraView.cameraTextureView == null) {
            FastAppLog.debug(TAG, "Camera texture view not created yet!");
            return;
        }
        FastAppLog.debug(TAG, "devicePosition:" + devicePosition);
        if (devicePosition.equals(DEVICE_POSITION_BACK)) {
            getCameraTextureView().setCameraNum(0);
        } else if (devicePosition.equals(DEVICE_POSITION_FRONT)) {
            getCameraTextureView().setCameraNum(1);
        } else {
            FastAppLog.debug(TAG, "UnExpected device position");
        }
        if (getCameraTextureView().state == 2) {
            getCameraTextureView().reopenCamera();
        }
    }

    public void setFrameSize(String frameSize) {
    }

    /**
     * A CameraAccessException is logged and not rethrown, so the previous flash setting stays in
     * effect.
     */
    public void setFlashMode(String flashMode) {
        if (CameraView.cameraTextureView == null) {
            return;
        }
        try {
            getCameraTextureView().setFlashMode(flashMode);
        } catch (CameraAccessException exception) {
            FastAppLog.error(TAG, exception.getMessage());
        }
    }

    /**
     * Only the exact string "scanCode" turns scan mode on; any other mode turns it off.
     */
    public void setMode(String mode) {
        if (mode.equals("scanCode")) {
            this.scanMode = true;
        } else {
            this.scanMode = false;
        }
    }

    /**
     * Replaces the shared texture view with a new one, adds it to fill this layout centred, and
     * sizes it to the screen. It then marks the view started and reports init done. The error
     * callback turns each camera error code into an onStop event {"res": "camera
     * stop,code:<code>"}.
     */
    public void initCamera(Context context) {
        CameraView.setCameraTextureView(new CameraTextureView(context, this.sdkInstance, this));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        this.addView(CameraView.getCameraTextureView(), layoutParams);
        setScreenWidth(WXViewUtils.getScreenWidth(context));
        setScreenHeight(WXViewUtils.getScreenHeight(context));
        getCameraTextureView().onViewSizeChanged(getScreenWidth(), getScreenHeight());
        this.started = true;
        this.eventListener.onInitDone(null);
        getCameraTextureView().setCameraErrorCallback(error -> {
            Map<String, Object> result = new HashMap<>();
            result.put("res", "camera stop,code:" + error);
            this.eventListener.onStop(result);
        });
    }

    /**
     * Closes the camera, then drops the shared reference, so later setters and startPreview become
     * no-ops until initCamera runs.
     */
    public void stopPreview() {
        if (cameraTextureView == null) {
            return;
        }
        getCameraTextureView().close();
        releaseTextureView();
        this.started = false;
    }

    /**
     * The quality is stored first so that getCameraQuality returns it. The layout refresh and
     * background-thread stop happen only while preview is active, and the flag is cleared first.
     */
    public void updateQuality(@Nullable String quality) {
        setQuality(quality);
        if (cameraTextureView != null) {
            if (getCameraTextureView().previewActive) {
                getCameraTextureView().previewActive = false;
                updateCameraLayout();
                getCameraTextureView().stopBackgroundThread();
            }
        }
    }

    /**
     * The cached size and orientation are refreshed before the texture view starts recording.
     */
    public void startRecording(JSCallback callback) {
        if (cameraTextureView != null) {
            updateCameraLayout();
            getCameraTextureView().startRecordingVideo(callback);
        }
    }

    /**
     * isFreeResource is passed through; CameraComponent sets it true on pause and false for a
     * normal stop.
     */
    public void stopRecording(JSCallback callback, boolean isFreeResource) {
        if (cameraTextureView != null) {
            updateCameraLayout();
            getCameraTextureView().stopRecordingVideo(callback, isFreeResource);
        }
    }
}
