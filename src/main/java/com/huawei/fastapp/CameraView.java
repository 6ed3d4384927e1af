/*
 * Hosts a camera preview inside a frame layout for a weex-based component and forwards picture,
 * error and exposure events outward. initCameraView creates the preview view, sizes it to the
 * screen and starts it. The capture, quality, device and flash methods then act on that preview,
 * and releaseCamera tears it down. The preview view, quality string, picture callback and size
 * values are static, so every CameraView in the process shares them and the last writer wins.
 * Component sizes are cached only when updateCameraOrientation runs, and the size callbacks return
 * those cached values.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Requires API level 21. Only the three-argument constructor supplies the instance, component and
 * handler that initCameraView, sendEvent and the error callback dereference.
 */
@TargetApi(21)
public class CameraView extends FrameLayout implements CameraViewListener {
    public static final int ROTATION_90 = 90;
    public static final int ROTATION_180 = 180;
    private static final String TAG = "CameraView";
    private static final String FRONT = "front";
    private static final String BACK = "back";
    private static final String HIGH = "high";
    private static final String LOW = "low";
    private static final String NORMAL = "normal";
    private static final int LOW_QUALITY = 20;
    private static final int NORMAL_QUALITY = 60;
    private static final int HIGH_QUALITY = 100;
    /**
     * Filled by initCameraView from the screen metrics and reused by updateTextureSize to resume
     * the preview at the same size.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * These stay zero until updateCameraOrientation first runs, and the size callbacks return
     * them.
     */
    private static int cameraComponentWidth;
    private static int cameraComponentHeight;
    /**
     * Holds "low", "normal", "high" or whatever else applyQuality was given; getQuality maps null
     * or any unknown text to normal quality.
     */
    private static String quality;
    private static PictureCallback pictureCallback;
    private static CameraPreviewView cameraTextureView;
    public boolean scanMode = false;
    private boolean started = false;
    private WXSDKInstance instance = null;
    private SizedView cameraComponent = null;
    private ExposureReportListener componentHandler = null;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(AppInstance instance, SizedView component, ExposureReportListener componentHandler) {
        this(instance.getContext());
        this.instance = instance;
        this.cameraComponent = component;
        this.componentHandler = componentHandler;
    }

    /**
     * Sets a default rotation only while cameraIndex is still -1. Id "0" gives 90 and id "1" gives
     * 270, while any other id is logged and leaves -1 in place. It then caches the component size
     * for the size callbacks, and each capture path calls it just before acting on the preview.
     */
    private void updateCameraOrientation() {
        if (cameraTextureView.cameraIndex == -1) {
            if (cameraTextureView.cameraId.equals("0")) {
                cameraTextureView.cameraIndex = ROTATION_90;
            } else if (cameraTextureView.cameraId.equals("1")) {
                cameraTextureView.cameraIndex = 270;
            } else {
                FastLogUtils.d(TAG, "Unknown camera id");
            }
        }
        setCameraComponentHeight(getCameraComponentHeight());
        setCameraComponentWidth(getCameraComponentWidth());
    }

    private static void releaseCameraTextureView() {
        cameraTextureView = null;
    }

    /**
     * Returns 0 and logs when the view was built without a component.
     */
    private int getCameraComponentHeight() {
        int cameraComponentHeight = 0;
        if (cameraComponent != null) {
            cameraComponentHeight = cameraComponent.getWidth2();
        } else {
            FastLogUtils.e(TAG, "CameraView::getCameraComponentHeight---getComponent camera is null");
        }
        return cameraComponentHeight;
    }

    private int getCameraComponentWidth() {
        int cameraComponentWidth = 0;
        if (cameraComponent != null) {
            cameraComponentWidth = cameraComponent.getHeight2();
        } else {
            FastLogUtils.e(TAG, "CameraView::getCameraComponentWidth---getComponent camera is null");
        }
        return cameraComponentWidth;
    }

    public static CameraPreviewView getCameraTextureView() {
        return cameraTextureView;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setCameraComponentHeight(int cameraComponentHeight) {
        CameraView.cameraComponentHeight = cameraComponentHeight;
    }

    public static void setCameraComponentWidth(int cameraComponentWidth) {
        CameraView.cameraComponentWidth = cameraComponentWidth;
    }

    public static void setCameraTextureView(CameraPreviewView cameraTextureView) {
        CameraView.cameraTextureView = cameraTextureView;
    }

    public static void setPictureCallback(PictureCallback pictureCallback) {
        CameraView.pictureCallback = pictureCallback;
    }

    public static void setQuality(String quality) {
        CameraView.quality = quality;
    }

    public static void setScreenHeight(int screenHeight) {
        CameraView.screenHeight = screenHeight;
    }

    public static void setScreenWidth(int screenWidth) {
        CameraView.screenWidth = screenWidth;
    }

    @Override
    public void notifyPictureResult(boolean result, String url) {
        // pictureCallback must have been set via setCameraPictureCallback first; otherwise this
        // dereferences null.
        pictureCallback.onPictureResult(result, url);
    }

    @Override
    public void sendEvent(Map<String, Object> res) {
        // Events sent by the preview reach the handler given at construction as onExposureFail.
        componentHandler.onExposureFail(res);
    }

    /** 停止相机，释放资源 */
    public void releaseCamera() {
        FastLogUtils.d(TAG, "free camera resource.");
        // Calling this again after a release, or before init, does nothing.
        if (cameraTextureView == null) {
            return;
        }
        cameraTextureView.release();
        // Clearing the shared static reference makes the capture, quality, device and flash
        // methods of every CameraView return early until initCameraView runs again.
        releaseCameraTextureView();
        started = false;
    }

    /** 初始化相机 */
    public void initCameraView(Context context) {
        // The preview receives this view as its CameraViewListener, the interface whose callbacks
        // this class implements below.
        setCameraTextureView(new CameraPreviewView(context, instance, this));
        FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(cameraTextureView, childParams);
        // Screen size is stored before resume so that updateTextureSize can later resume with the
        // same dimensions.
        setScreenWidth(WXViewUtils.getScreenWidth(context));
        setScreenHeight(WXViewUtils.getScreenHeight(context));
        cameraTextureView.resume(getScreenWidth(), getScreenHeight());
        started = true;
        // Needs a non-null componentHandler, so a view built with the single-argument constructor
        // throws here.
        componentHandler.onExposureStop(null);
        cameraTextureView.setCameraErrorCallback(new CameraErrorCallback() {
            @Override
            public void onError(int errorCode) {
                // Errors are reported as a map whose "res" entry reads, for example, "camera
                // stop,code:3" for error code 3.
                Map<String, Object> result = new HashMap<>();
                result.put("res", "camera stop,code:" + errorCode);
                componentHandler.onExposureUpdate(result);
            }
        });
    }

    @Override
    public int getCameraComponentHeightCallBack() {
        return cameraComponentHeight;
    }

    @Override
    public int getCameraComponentWidthCallBack() {
        return cameraComponentWidth;
    }

    /** 获取相机质量 */
    @Override
    public int getCameraQuality() {
        return getQuality();
    }

    /**
     * Maps the stored string case-sensitively. "low" gives 20 and "high" gives 100, while null,
     * "normal" or anything else, such as "HIGH", gives 60.
     */
    public int getQuality() {
        if (quality == null) {
            return NORMAL_QUALITY;
        }
        switch (quality) {
            case LOW:
                return LOW_QUALITY;
            case NORMAL:
                return NORMAL_QUALITY;
            case HIGH:
                return HIGH_QUALITY;
            default:
                return NORMAL_QUALITY;
        }
    }

    @Override
    public boolean getScanMode() {
        return scanMode;
    }

    public boolean isStarted() {
        return started;
    }

    public void updateTextureSize() {
        if (cameraTextureView == null) {
            return;
        }
        cameraTextureView.resume(screenWidth, screenHeight);
    }

    public void capturePicture(JSCallback callback) {
        if (cameraTextureView != null) {
            updateCameraOrientation();
            cameraTextureView.startRecording(callback);
        }
    }

    public void capturePictureWithOption(JSCallback callback, boolean needBase64) {
        if (cameraTextureView != null) {
            updateCameraOrientation();
            cameraTextureView.stopRecording(callback, needBase64);
        }
    }

    /**
     * The quality is stored even when no camera is active, so later getQuality reads still see it.
     */
    public void applyQuality(@Nullable String quality) {
        setQuality(quality);
        CameraPreviewView textureView = cameraTextureView;
        if (textureView == null || !textureView.cameraActive) {
            return;
        }
        // Clearing cameraActive before taking the picture makes a repeated call return early until
        // the flag is set true again.
        textureView.cameraActive = false;
        updateCameraOrientation();
        cameraTextureView.takePicture();
    }

    /** 设置图片回调 */
    public void setCameraPictureCallback(PictureCallback callback) {
        setPictureCallback(callback);
    }

    /** 设置摄像头 */
    public void setDevicePositionAtCameraView(String devicePosition) {
        if (CameraView.cameraTextureView == null) {
            FastLogUtils.d(TAG, "Camera texture view not created yet!");
            return;
        } else {
            FastLogUtils.d(TAG, "devicePosition:" + devicePosition);
            // devicePosition must be non-null. "back" selects camera number 0, "front" selects
            // number 1, and any other value keeps the current number.
            if (devicePosition.equals(BACK)) {
                CameraView.cameraTextureView.setCameraNum(0);
            } else if (devicePosition.equals(FRONT)) {
                CameraView.cameraTextureView.setCameraNum(1);
            } else {
                FastLogUtils.d(TAG, "UnExpected device position");
            }
        }

        // The reopen depends only on the preview's state, so it also happens when the position was
        // not recognised.
        if (CameraView.cameraTextureView.state == 2) {
            CameraView.cameraTextureView.reopenCamera();
        }
    }

    /** 设置摄像头闪光灯 */
    public void setFlashMode(String flash) {
        if (cameraTextureView == null) {
            return;
        }
        // Access failures are only logged, so the caller gets no signal that setting the flash
        // mode failed.
        try {
            cameraTextureView.setFlashMode(flash);
        } catch (CameraAccessException e) {
            FastLogUtils.e(TAG, e.getMessage());
        }
    }

    public void setFrameSize(String size) {}

    public void setMode(String mode) {
        // Only the exact text "scanCode" turns scan mode on. Any other value turns it off, and
        // null throws.
        scanMode = mode.equals("scanCode");
    }

    public interface PictureCallback {
        /** Picture result callback. */
        void onPictureResult(boolean result, String url);
    }
}
