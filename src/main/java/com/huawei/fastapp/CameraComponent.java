/*
 * Exposes a native camera view to page scripts and gates it behind two permission layers: an
 * app-level "CAMERA" check through DynamicPermissionManager, and Android runtime CAMERA and
 * WRITE_EXTERNAL_STORAGE grants requested with code 501. createView and restoreCamera set the
 * permissionGranted flag, and the CameraView is initialised and given the stored mode, device
 * position, flash and frame size only once both layers pass. Attribute updates go through
 * handleProperty, which stores the value and marks a CameraAttributes flag; applyFlags later
 * pushes only the marked settings to the view. Record and photo calls do nothing in scan mode and
 * report code 201 when permission is missing, while host pause and destroy release the camera and
 * resume reopens it.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.utils.CastUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.DirtyFlags;
import com.huawei.fastapp.webapp.NativeComponent;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Camera component.
 */
public class CameraComponent extends NativeComponent<CameraView>
        implements ExposureReportListener, SizedView, DynamicPermissionResultListener {
    /**
     * tag.
     */
    private static final String TAG = "CameraComponent";

    /**
     * These defaults hold until handleProperty receives a non-empty value, and they are sent to
     * the view again whenever the camera is reinitialised.
     */
    private static final String DEFAULT_FLASH_MODE = "auto";

    private static final String DEFAULT_DEVICE_POSITION = "back";

    private static final String DEFAULT_MODE = "normal";

    private static final String DEFAULT_FRAME_SIZE = "medium";

    /**
     * Sent as the "detail" of the "error" event that notifyNoPermission raises.
     */
    private static final String NO_PERMISSION_MESSAGE = "No permission for Camera";

    /**
     * Key under which PictureCallback returns the captured path on success.
     */
    private static final String TEMP_IMAGE_PATH_KEY = "tempImagePath";

    /**
     * Attribute keys matched in handleProperty; each one has its own flag in CameraAttributes.
     */
    private static final String FLASH_KEY = "flash";

    private static final String FRAME_SIZE_KEY = "frameSize";

    private static final String DEVICE_POSITION_KEY = "devicePosition";

    private static final String MODE_KEY = "mode";

    /**
     * flag for permission granted
     */
    private boolean permissionGranted = false;

    /**
     * Permission checker.
     */
    private DynamicPermissionManager permissionChecker;

    /**
     * Created once by initCameraView and set to null by onDestroyView, so every public action
     * checks it for null first.
     */
    private CameraView cameraView = null;

    /**
     * Current settings. Empty attribute values never overwrite them, so the view always receives a
     * non-empty value.
     */
    private String mode = DEFAULT_MODE;

    private String devicePosition = DEFAULT_DEVICE_POSITION;

    private String flashMode = DEFAULT_FLASH_MODE;

    private String frameSize = DEFAULT_FRAME_SIZE;

    /**
     * The view id is fixed at 1. The app-level state is set before the runtime check, and because
     * of && a runtime prompt is only shown once the app-level check has passed. If that prompt is
     * needed, checkAndRequestPermissions returns false and the camera is initialised later in
     * onPermissionsResult.
     */
    @Override
    public CameraView createView() {
        this.viewId = 1;
        initPermissionState();
        initCameraView();

        if (permissionGranted && checkAndRequestPermissions()) {
            this.cameraView.initCameraView(this.appInstance.getContext());
        }

        return this.cameraView;
    }

    /**
     * handleProperty and applyFlags cast to this type and ignore any other DirtyFlags.
     */
    @Override
    protected DirtyFlags createDirtyFlags() {
        return new CameraAttributes();
    }

    /**
     * stop record and free resource
     */
    public void stopAndRelease() {
        // Takes the same capture-with-option path as stopRecord, but with no callback and the flag
        // set to true, then releases the camera. The view object is kept so restoreCamera can
        // reuse it.
        if (this.cameraView != null) {
            this.cameraView.capturePictureWithOption(null, true);
            this.cameraView.releaseCamera();
        }
    }

    /**
     * restore camera component.
     */
    public void restoreCamera() {
        // This may start a silent app-level request whose answer arrives later in
        // onRequestDynamicPermissionResult. In that case nothing is applied here.
        initPermissionState();
        if (permissionGranted) {
            applySettingsIfReady();
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the picture callback drops the view's reference to the last JSCallback. Nulling
        // the field sends later calls down their "cameraView is null" branches.
        if (this.cameraView != null) {
            this.cameraView.releaseCamera();
            this.cameraView.setCameraPictureCallback(null);
            this.cameraView = null;
        }
    }

    /**
     * start record
     *
     * @param callback js callback
     */
    public void startRecord(JSCallback callback) {
        // In scan mode the method returns without invoking the callback at all. Only the app-level
        // and runtime CAMERA grants are checked here; storage is not.
        if (this.cameraView != null && this.cameraView.scanMode) {
            FastLogUtils.e(TAG, "Camera component is in scan mode, cannot start record");
            return;
        }
        /// 根据权限弹框完成情况，决定是否调用此接口
        if (this.hasCameraPermission() && isCameraPermissionGranted()) {
            if (this.cameraView != null) {
                this.cameraView.capturePicture(callback);
            } else {
                FastLogUtils.e(TAG, "cameraView is null");
                callback.invoke(Result.builder().fail("cameraView is null"));
            }
        } else {
            callback.invoke(Result.builder().fail("user denied and no permission!", 201));
        }
    }

    /**
     * stop record
     *
     * @param callback js callback
     */
    public void stopRecord(JSCallback callback) {
        // Unlike startRecord and takePhoto, this method accepts a null callback: each failure
        // branch checks it before invoking.
        if (this.cameraView != null && this.cameraView.scanMode) {
            FastLogUtils.e(TAG, "Camera component is in scan mode, cannot stop record");
            return;
        }
        /// 根据权限弹框完成情况，决定是否调用此接口
        if (this.hasCameraPermission() && isCameraPermissionGranted()) {
            if (this.cameraView != null) {
                this.cameraView.capturePictureWithOption(callback, false);
            } else {
                FastLogUtils.e(TAG, "cameraView is null");
                if (callback != null) {
                    callback.invoke(Result.builder().fail("cameraView is null, not need stop"));
                }
            }
        } else {
            if (callback != null) {
                callback.invoke(Result.builder().fail("user denied and no permission!", 201));
            }
        }
    }

    /**
     * take photo
     *
     * @param quality  picture quality
     * @param callback js callback
     */
    public void takePhoto(String quality, JSCallback callback) {
        if (this.cameraView != null && this.cameraView.scanMode) {
            FastLogUtils.d(TAG, "Camera component is in scan mode, cannot take photo");
            return;
        }
        /// 根据权限弹框完成情况，决定是否调用此接口
        if (this.hasCameraPermission() && isCameraPermissionGranted()) {
            if (this.cameraView != null) {
                // The photo result is reported through PictureCallback, which is installed before
                // applyQuality is called with the requested quality.
                this.cameraView.setCameraPictureCallback(new PictureCallback(callback));
                this.cameraView.applyQuality(quality);
            } else {
                FastLogUtils.e(TAG, "cameraView is null");
                callback.invoke(Result.builder().fail("cameraView is null"));
            }
        } else {
            callback.invoke(Result.builder().fail("user denied and no permission!", 201));
        }
    }

    /**
     * Wraps the map as {"detail": param} and dispatches an "error" event. For example,
     * notifyNoPermission's map arrives as detail.detail = "No permission for Camera".
     */
    @Override
    public void onExposureStart(Map<String, Object> param) {
        JSONObject obj = new JSONObject(param);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("detail", obj);
        this.dispatchEvent("error", jsonObject);
    }

    /**
     * Same steps as stopAndRelease, run when the host activity pauses.
     */
    @Override
    public void onHostPause() {
        FastLogUtils.d(TAG, "onActivityPause called,stop record and free resource");
        if (this.cameraView != null) {
            this.cameraView.capturePictureWithOption(null, true);
            this.cameraView.releaseCamera();
        }
    }


    /**
     * A null param gives a null payload rather than an empty detail, and the event name is
     * "initdone".
     */
    @Override
    public void onExposureStop(Map<String, Object> param) {
        JSONObject detail = null;
        if (param != null) {
            JSONObject obj = new JSONObject(param);
            detail = new JSONObject();
            detail.put("detail", obj);
        }

        this.dispatchEvent("initdone", detail);
    }

    /**
     * Reopens only a view that exists and is not started, and only when both the app-level flag
     * and the runtime CAMERA grant hold. applySettings reinitialises the camera and sends all four
     * settings.
     */
    @Override
    public void onHostResume() {
        FastLogUtils.d(TAG, "onActivityResume called,init resource");
        if (this.cameraView != null && !this.cameraView.isStarted()) {
            if (permissionGranted && isCameraPermissionGranted()) {
                FastLogUtils.d(TAG, "onActivity resume, open camera now");
                applySettings(this.cameraView);
            }

        }

    }

    /**
     * Reports the view's height as the width value. getHeight2 does the reverse and reports the
     * view's width.
     */
    @Override
    public int getWidth2() {
        return getView().getHeight();
    }

    /**
     * When the base class consumes the key, or the flags are not CameraAttributes, this returns
     * false and leaves camera state untouched. For known keys the flag is marked even when the
     * value is empty, so applyFlags resends the previous value. For example, mode "" keeps
     * "normal" and still sets modeSet.
     */
    @Override
    protected boolean handleProperty(String key, String value, DirtyFlags dirtyFlags) {
        if (super.handleProperty(key, value, dirtyFlags) || !(dirtyFlags instanceof CameraAttributes)) {
            return false;
        }
        CameraAttributes attr = (CameraAttributes) dirtyFlags;
        switch (key) {
            case MODE_KEY:
                if (!TextUtils.isEmpty(value)) {
                    mode = value;
                }
                attr.modeSet = true;
                return true;
            case DEVICE_POSITION_KEY:
                if (!TextUtils.isEmpty(value)) {
                    devicePosition = value;
                }
                attr.devicePositionSet = true;
                return true;
            case FLASH_KEY:
                if (!TextUtils.isEmpty(value)) {
                    flashMode = value;
                }
                attr.flashSet = true;
                return true;
            case FRAME_SIZE_KEY:
                attr.frameSizeSet = true;
                if (!TextUtils.isEmpty(value)) {
                    frameSize = value;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Request code 501 matches the runtime request made in checkAndRequestPermissions. An empty
     * result array skips all handling except the final forwarding.
     */
    @Override
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length == 0) {
            FastLogUtils.e(TAG, "onRequestPermissionsResult grantResults is null");
        } else if (requestCode == 501) {
            // Raises the "error" event if either runtime grant is still missing.
            if (this.cameraView != null) {
                // 权限变化时显示提示
                checkPermissionsGranted();
            }
            if (permissions.length != 2 || grantResults.length != 2) {
                FastLogUtils.e(TAG, "Error on requesting permission");
            }
            // The camera is reinitialised with the stored settings only when both CAMERA and
            // storage were granted.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                FastLogUtils.d(TAG, "allow use of camera ");
                if (this.cameraView != null) {
                    applySettings(this.cameraView);
                }
            }
        }

        // The result is passed on for every request code, including empty results.
        SystemDynamicPermissionManager.onActivityPermissionResult(
                CastUtils.castTo(appInstance.getContext(), Activity.class, false), permissions, grantResults);
    }

    /**
     * Both lifecycle hooks post a "componentStateChange" event through sendComponentState:
     * "insert" on creation and "remove" once the view is ready.
     */
    @Override
    public void onViewCreated() {
        sendComponentState("insert");
    }

    @Override
    public void onViewReady() {
        sendComponentState("remove");
    }

    /**
     * Handles the answer to the app-level request. On agreement, applySettingsIfReady can still
     * trigger the runtime prompt. On denial, the "error" event is sent before the flag is cleared.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isAgree);
        if (isAgree) {
            // 授权成功后初始化相机
            permissionGranted = true;
            applySettingsIfReady();
        } else {
            notifyNoPermission();
            permissionGranted = false;
        }
    }

    /**
     * Sends the map as {"detail": param} under the "scancode" event name.
     */
    @Override
    public void onExposureFail(Map<String, Object> param) {
        JSONObject obj = new JSONObject(param);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("detail", obj);

        this.dispatchEvent("scancode", jsonObject);
    }

    /**
     * Pushes only the settings marked since the last reset, in this order: position, frame size,
     * flash, then mode.
     */
    @Override
    protected void applyFlags(DirtyFlags dirtyFlags) {
        super.applyFlags(dirtyFlags);
        if (!(dirtyFlags instanceof CameraAttributes)) {
            return;
        }
        CameraAttributes attributes = (CameraAttributes) dirtyFlags;
        if (attributes.devicePositionSet) {
            this.getView().setDevicePositionAtCameraView(this.devicePosition);
        }
        if (attributes.frameSizeSet) {
            this.getView().setFrameSize(this.frameSize);
        }
        if (attributes.flashSet) {
            this.getView().setFlashMode(this.flashMode);
        }
        if (attributes.modeSet) {
            this.getView().setMode(this.mode);
        }
    }

    @Override
    public int getHeight2() {
        return getView().getWidth();
    }

    /**
     * Sends the map as {"detail": param} under the "stop" event name.
     */
    @Override
    public void onExposureUpdate(Map<String, Object> param) {
        JSONObject obj = new JSONObject(param);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("detail", obj);
        this.dispatchEvent("stop", jsonObject);
    }


    /**
     * Turns a view result into a JS result. When isStop is true, it succeeds with
     * {"tempImagePath": resultMessage}; otherwise it fails, with resultMessage as the reason.
     */
    private static class PictureCallback implements CameraView.PictureCallback {
        JSCallback callback;

        PictureCallback(@Nullable JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPictureResult(boolean isStop, String resultMessage) {
            if (isStop) {
                JSONObject object = new JSONObject();
                object.put(TEMP_IMAGE_PATH_KEY, resultMessage);
                callback.invoke(Result.builder().success(object));
            } else {
                callback.invoke(Result.builder().fail(resultMessage));
            }
        }
    }

    /**
     * Holds one flag per camera attribute. handleProperty sets the flags and applyFlags reads
     * them; reset clears them after the base flags.
     */
    static class CameraAttributes extends DirtyFlags {
        boolean modeSet = false;

        boolean devicePositionSet = false;

        boolean flashSet = false;

        boolean frameSizeSet = false;

        @Override
        public void reset() {
            super.reset();

            devicePositionSet = false;
            flashSet = false;
            modeSet = false;
            frameSizeSet = false;
        }
    }

    /**
     * 检查权限是否已授予，未授予时通知错误
     */
    private void checkPermissionsGranted() {
        // 检查权限状态
        boolean hasCameraPermission = SystemDynamicPermissionManager.isPermissionGranted(appInstance.getContext(),
                Manifest.permission.CAMERA);
        boolean hasStoragePermission = SystemDynamicPermissionManager.isPermissionGranted(appInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A missing grant is only reported here; no new request is made.
        if (!hasCameraPermission || !hasStoragePermission) {
            notifyNoPermission();
        }
    }

    /**
     * Sends a JSON string such as {"state":"insert","webId":<id>,"componentName":"camera"} over
     * the JS bridge, addressed to the same web view id.
     */
    private void sendComponentState(String state) {
        JSONObject json = new JSONObject();
        json.put("state", state);
        json.put("webId", pageHost.getWebViewId());
        json.put("componentName", "camera");

        pageHost.getJsBridgeListener().dispatchEvent("componentStateChange", json.toJSONString(),
                pageHost.getWebViewId());
    }

    /**
     * Reuses onExposureStart, so the missing permission reaches the page as an "error" event with
     * a timestamp.
     */
    private void notifyNoPermission() {
        Map<String, Object> map = new HashMap<>();
        map.put("timeStamp", System.currentTimeMillis());
        map.put("detail", NO_PERMISSION_MESSAGE);
        this.onExposureStart(map);
    }

    /**
     * 应用相机设置，如果需要则初始化相机
     */
    private void applySettingsIfReady() {
        // The texture view is read through a static accessor. If one already exists, it is only
        // resized; otherwise the camera is initialised. All four settings are then sent, whether
        // or not they were marked dirty.
        if (this.cameraView != null && permissionGranted && checkAndRequestPermissions()) {
            if (CameraView.getCameraTextureView() != null) {
                // 更新纹理尺寸
                this.cameraView.updateTextureSize();
            } else {
                this.cameraView.initCameraView(this.appInstance.getContext());
            }
            this.getView().setFlashMode(this.flashMode);
            this.getView().setDevicePositionAtCameraView(this.devicePosition);
            this.getView().setFrameSize(this.frameSize);
            this.getView().setMode(this.mode);
        }
    }

    /**
     * Always initialises the camera and does no permission check of its own, so callers must check
     * permissions first.
     */
    private void applySettings(CameraView cameraView) {
        cameraView.initCameraView(this.appInstance.getContext());
        cameraView.setFlashMode(this.flashMode);
        cameraView.setDevicePositionAtCameraView(this.devicePosition);
        cameraView.setFrameSize(this.frameSize);
        cameraView.setMode(this.mode);
    }

    /**
     * Idempotent, so repeated createView calls keep the same view instance.
     */
    private void initCameraView() {
        if (cameraView != null) {
            return;
        }
        this.cameraView = new CameraView(appInstance, this, this);
    }

    /**
     * Does nothing while permissionChecker is null. That happens when hasCameraPermission found no
     * appInstance. This component is passed as the listener for the answer.
     */
    private void requestCameraPermission() {
        if (this.permissionChecker != null) {
            this.permissionChecker.requestPermissionSilently(appInstance, this, "CAMERA");
        }
    }

    /**
     * Checks the runtime CAMERA grant only, with no prompt.
     */
    private boolean isCameraPermissionGranted() {
        return SystemDynamicPermissionManager.isPermissionGranted(appInstance.getContext(), Manifest.permission.CAMERA);
    }

    /**
     * The app-level check is keyed by the page's package name. The checker is created lazily on
     * first use, and the method returns false when there is no appInstance.
     */
    private boolean hasCameraPermission() {
        if (this.appInstance != null) {
            String pageName = this.appInstance.getPageConfig().getPackageName();
            if (this.permissionChecker == null) {
                this.permissionChecker = new DynamicPermissionManager(this.appInstance.getContext());
            }
            return permissionChecker.checkPermission(pageName, "CAMERA");
        }
        return false;
    }

    /**
     * 检查权限状态，未授予时请求权限
     */
    private void initPermissionState() {
        // 如果已经有权限，则直接设置状态
        if (hasCameraPermission()) {
            permissionGranted = true;
        } else {
            requestCameraPermission();
        }
    }

    /**
     * 检查摄像头和存储权限，如果缺失则请求权限
     *
     * @return true表示权限已授予
     */
    private boolean checkAndRequestPermissions() {
        // Returns true only when both grants are present. Otherwise it prompts for both with code
        // 501 and returns false, and the answer is routed to onPermissionsResult, which
        // initialises the camera if both are granted.
        boolean hasCameraPermission = SystemDynamicPermissionManager.isPermissionGranted(appInstance.getContext(),
                Manifest.permission.CAMERA);
        boolean hasStoragePermission = SystemDynamicPermissionManager.isPermissionGranted(appInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasCameraPermission && hasStoragePermission) {
            return true;
        }
        SystemDynamicPermissionManager.requestActivityPermissions(
                CastUtils.castTo(appInstance.getContext(), Activity.class, false),
                new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 501,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        CameraComponent.this.onPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
        return false;
    }
}
