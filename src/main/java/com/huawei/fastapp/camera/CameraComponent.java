/*
 * Connects a page-level camera element to a CameraView, keeps its settings, and turns camera
 * outcomes into page events. applyAttribute stores the mode, devicePosition, flash and frameSize
 * values and sets dirty flags in CameraState, and applyChanges pushes only the flagged values to
 * the view. The camera opens only after two checks pass. The first is a page-level "CAMERA" check
 * through DynamicPermissionManager, recorded in permissionGranted. The second is the Android
 * runtime CAMERA and WRITE_EXTERNAL_STORAGE permissions. Missing permissions start requests whose
 * callbacks finish the setup later. ensurePermission must run before the camera is initialised,
 * because it sets permissionGranted and creates permissionHelper.
 */
package com.huawei.fastapp.camera;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionCallback;
import com.huawei.fastapp.api.permission.PermissionHelper;
import com.huawei.fastapp.page.EventFlags;
import com.huawei.fastapp.page.NativeComponent;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class CameraComponent extends NativeComponent<CameraView> implements CameraEventListener,
        CameraSizeProvider, PermissionCallback {
    private static final String TAG52 = "CameraComponent";
    private static final String DEVICE_POSITION_PARAM = "devicePosition";
    private static final String DEVICE_POSITION_BACK = "back";
    private static final String FRAME_SIZE_PARAM = "frameSize";
    private static final String QUALITY_MEDIUM = "medium";
    private static final String MODE_PARAM = "mode";
    private static final String MODE_NORMAL = "normal";
    private static final String FLASH_PARAM = "flash";
    private static final String FLASH_MODE_AUTO = "auto";
    private static final String NO_PERMISSION_MESSAGE = "No permission for Camera";
    private static final String TEMP_IMAGE_PATH_KEY = "tempImagePath";
    /**
     * Holds only the page-level grant; createView, onResume and applyCameraSettings all require
     * it, while the Android runtime grants are checked separately on each use.
     */
    private boolean permissionGranted = false;
    /**
     * Built once by createCameraView and set to null by destroyView, so the lifecycle and
     * recording methods treat null as "no view".
     */
    private CameraView cameraView = null;
    /**
     * These four settings keep their defaults until attributes arrive, and they are re-applied
     * each time a new texture view is created.
     */
    private String mode = MODE_NORMAL;
    private String devicePosition = DEVICE_POSITION_BACK;
    private String flashMode = FLASH_MODE_AUTO;
    /**
     * Created lazily by isCameraPermitted; requestCameraPermission depends on that having happened
     * first.
     */
    private DynamicPermissionManager permissionHelper;
    private String frameSize = QUALITY_MEDIUM;

    /**
     * On failure this only starts an asynchronous request and leaves permissionGranted unchanged;
     * the answer arrives later in onRequestDynamicPermissionResult.
     */
    private void ensurePermission() {
        if (isCameraPermitted()) {
            permissionGranted = true;
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Checks against the current page name, and creates the permission manager on first use so
     * that a later request has something to call.
     */
    private boolean isCameraPermitted() {
        String pageName = null;
        if (appInstance != null) {
            pageName = appInstance.getPageState().getName();
        }
        if (permissionHelper == null) {
            this.permissionHelper = new DynamicPermissionManager(appInstance.getContext());
        }
        return permissionHelper.checkPermission(pageName, "CAMERA");
    }

    /**
     * Returns true only when both runtime permissions are already held. Otherwise it starts a
     * system request with code 501 and returns false, and the answer is routed to
     * onRequestPermissionsResult, which then configures the camera.
     */
    private boolean requestCameraPermissions() {
        boolean isGranted = true;
        boolean hasCameraPermission = PermissionHelper.hasPermission(appInstance.getContext(),
                "android.permission.CAMERA");
        boolean hasWriteStorage = PermissionHelper.hasPermission(appInstance.getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!(hasCameraPermission && hasWriteStorage)) {
            isGranted = false;
            PermissionHelper.requestPermissions(IntentUtils.cast(appInstance.getContext(), Activity.class, false),
                    new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 501,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
                            CameraComponent.this.onRequestPermissionsResult(i, strings, ints);
                        }
                    });
        }
        return isGranted;
    }

    /**
     * Checks CAMERA only, not storage; onResume and the record and photo methods use it as their
     * runtime gate.
     */
    private boolean hasCameraPermission() {
        if (PermissionHelper.hasPermission(appInstance.getContext(), "android.permission.CAMERA")) {
            return true;
        }
        return false;
    }

    /**
     * Idempotent, so repeated createView calls reuse the same view.
     */
    private void createCameraView() {
        if (cameraView != null) {
            return;
        }
        cameraView = new CameraView(appInstance, this, this);
    }

    @Override
    protected EventFlags createEventFlags() {
        return new CameraState();
    }

    /**
     * Dirty flags for one batch: applyAttribute sets one flag per recognised key, applyChanges
     * acts only on the flagged ones, and reset clears them all.
     */
    class CameraState extends EventFlags {
        boolean modeChanged = false;
        boolean devicePositionChanged = false;
        boolean flashChanged = false;
        boolean frameSizeChanged = false;

        @Override
        public void reset() {
            super.reset();
            this.devicePositionChanged = false;
            this.flashChanged = false;
            this.modeChanged = false;
            this.frameSizeChanged = false;
        }
    }

    /**
     * Returns true only for the four camera keys. An empty value keeps the stored setting but
     * still marks the key changed, so the current value is sent again. For example, mode="" leaves
     * mode as "normal", sets modeChanged, and applyChanges calls setMode("normal").
     */
    @Override
    protected boolean applyAttribute(String key, String value, EventFlags eventFlags) {
        // A key the base class handles ends here and reports false.
        if (super.applyAttribute(key, value, eventFlags)) {
            return false;
        }
        if (!(eventFlags instanceof CameraState)) {
            return false;
        }
        CameraState state = (CameraState) eventFlags;
        switch (key) {
            case MODE_PARAM:
                if (!TextUtils.isEmpty(value)) {
                    this.mode = value;
                }
                state.modeChanged = true;
                return true;
            case DEVICE_POSITION_PARAM:
                if (!TextUtils.isEmpty(value)) {
                    this.devicePosition = value;
                }
                state.devicePositionChanged = true;
                return true;
            case FLASH_PARAM:
                if (!TextUtils.isEmpty(value)) {
                    this.flashMode = value;
                }
                state.flashChanged = true;
                return true;
            case FRAME_SIZE_PARAM:
                state.frameSizeChanged = true;
                if (!TextUtils.isEmpty(value)) {
                    this.frameSize = value;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Pushes flagged settings in this order: position, frame size, flash, mode. Unflagged settings
     * are not touched.
     */
    @Override
    protected void applyChanges(EventFlags eventFlags) {
        super.applyChanges(eventFlags);
        if (eventFlags instanceof CameraState) {
            CameraState state = (CameraState) eventFlags;
            if (state.devicePositionChanged) {
                this.getView().setDevicePositionAtCameraView(devicePosition);
            }
            if (state.frameSizeChanged) {
                this.getView().setFrameSize(frameSize);
            }
            if (state.flashChanged) {
                this.getView().setFlashMode(flashMode);
            }
            if (state.modeChanged) {
                this.getView().setMode(mode);
            }
        }
    }

    /**
     * stopPreview closes and releases the shared texture view, and the view reference is dropped
     * so later calls see no view.
     */
    @Override
    public void destroyView() {
        if (this.cameraView != null) {
            this.cameraView.stopPreview();
            // The picture callback is held statically by CameraView, so it is cleared here
            // explicitly.
            this.cameraView.setCameraPictureCallback(null);
            this.cameraView = null;
        }
    }

    /**
     * Stops any recording with resources freed and no callback, then stopPreview releases the
     * texture view; onResume rebuilds it.
     */
    @Override
    public void onPause() {
        FastAppLog.debug(TAG52, "onActivityPause called,stop record and free resource");
        if (this.cameraView != null) {
            this.cameraView.stopRecording(null, true);
            this.cameraView.stopPreview();
        }
    }

    @Override
    public void onResume() {
        FastAppLog.debug("CameraComponent", "onActivityResume called,init resource");
        // isStarted is false after stopPreview, so this reopens only a paused view, and only when
        // both the page-level and the runtime CAMERA permissions hold.
        if (this.cameraView != null && !this.cameraView.isStarted() && permissionGranted
                && hasCameraPermission()) {
            FastAppLog.debug("CameraComponent", "onActivity resume, open camera now");
            configureCameraView(this.cameraView);
        }
    }

    /**
     * initCamera must come first: the flash and position setters return early while no texture
     * view exists, so the stored settings apply only to the new one.
     */
    private void configureCameraView(CameraView cameraView) {
        cameraView.initCamera(this.appInstance.getContext());
        cameraView.setFlashMode(flashMode);
        cameraView.setDevicePositionAtCameraView(devicePosition);
        cameraView.setFrameSize(frameSize);
        cameraView.setMode(mode);
    }

    /**
     * Tells the JS bridge that a camera element was inserted into this web view; onDetached sends
     * the matching "remove".
     */
    @Override
    public void onAttached() {
        JSONObject result = new JSONObject();
        result.put("state", "insert");
        result.put("webId", context.getWebViewId());
        result.put("componentName", "camera");
        context.getJsBridgeListener().dispatchEvent("componentStateChange", result.toJSONString(),
                context.getWebViewId());
    }

    @Override
    public void onDetached() {
        JSONObject result = new JSONObject();
        result.put("state", "remove");
        result.put("webId", context.getWebViewId());
        result.put("componentName", "camera");
        context.getJsBridgeListener().dispatchEvent("componentStateChange", result.toJSONString(),
                context.getWebViewId());
    }

    /**
     * Same teardown as onPause; it does not restart the preview, which layoutView does.
     */
    public void updateViewPosition() {
        if (this.cameraView != null) {
            this.cameraView.stopRecording(null, true);
            this.cameraView.stopPreview();
        }
    }

    public void layoutView() {
        ensurePermission();
        applyCameraSettings();
    }

    /**
     * Has three gates: a view exists, the page-level grant is held, and the runtime permissions
     * are held. The last gate may launch a request and return, leaving onRequestPermissionsResult
     * to finish.
     */
    private void applyCameraSettings() {
        if (this.cameraView == null || !permissionGranted) {
            return;
        }
        if (!requestCameraPermissions()) {
            return;
        }
        // A surviving texture view is only resized; after stopPreview the static reference is
        // null, so a new one is created instead.
        if (CameraView.getCameraTextureView() != null) {
            cameraView.startPreview();
        } else {
            this.cameraView.initCamera(this.appInstance.getContext());
        }
        // Runs on both branches so the current settings always reach the texture view.
        this.getView().setFlashMode(this.flashMode);
        this.getView().setDevicePositionAtCameraView(this.devicePosition);
        this.getView().setFrameSize(this.frameSize);
        this.getView().setMode(this.mode);
    }

    /**
     * Wraps the map under "detail", so JS receives {"detail":{...}} on the "error" event.
     */
    @Override
    public void onError(Map<String, Object> data) {
        JSONObject detail = new JSONObject(data);
        JSONObject params = new JSONObject();
        params.put("detail", detail);
        sendEvent("error", params);
    }

    /**
     * Asynchronous answer to requestCameraPermission. On agreement applyCameraSettings may still
     * start the runtime request; on refusal an error event is sent.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastAppLog.debug("CameraComponent", "onRequestDynamicPermissionResult(),isAgree=" + isAgree);
        if (isAgree) {
            permissionGranted = true;
            applyCameraSettings();
        } else {
            notifyPermissionDenied();
            permissionGranted = false;
        }
    }

    /**
     * permissionHelper is never null here when reached through ensurePermission, which always
     * calls isCameraPermitted first.
     */
    private void requestCameraPermission() {
        if (this.permissionHelper != null) {
            this.permissionHelper.requestPermission(appInstance, this, "CAMERA");
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers empty result arrays when a request is interrupted; the result is still
        // forwarded to PermissionHelper so its handling runs on this path too.
        if (grantResults.length == 0) {
            FastAppLog.error("CameraComponent", "onRequestPermissionsResult grantResults is null");
            PermissionHelper.onRequestPermissionsResult(
                    IntentUtils.cast(appInstance.getContext(), Activity.class, false), permissions, grantResults);
            return;
        }
        // Only the runtime request started by requestCameraPermissions uses this code.
        if (requestCode == 501) {
            if (this.cameraView != null) {
                // Reads the live permission state and emits at most one error event when either
                // permission is still missing.
                checkPermissionsAfterRequest();
            }
            if (!(permissions.length == 2 && grantResults.length == 2)) {
                FastAppLog.error("CameraComponent", "Error on requesting permission");
            }
            // 0 is PackageManager.PERMISSION_GRANTED, so the camera is configured only when both
            // entries were granted.
            if ((grantResults[0] == 0) && (grantResults[1] == 0)) {
                FastAppLog.debug("CameraComponent", "allow use of camera ");
                if (this.cameraView != null) {
                    configureCameraView(this.cameraView);
                }
            }
        }
        PermissionHelper.onRequestPermissionsResult(
                IntentUtils.cast(appInstance.getContext(), Activity.class, false), permissions, grantResults);
    }

    /**
     * Checks the current state rather than the request results, so a permission granted earlier
     * also counts.
     */
    private void checkPermissionsAfterRequest() {
        boolean isSuccess = true;
        boolean hasCameraPermission = PermissionHelper.hasPermission(appInstance.getContext(),
                "android.permission.CAMERA");
        boolean hasStoragePermission = PermissionHelper.hasPermission(appInstance.getContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!hasCameraPermission) {
            isSuccess = false;
        }
        if (!hasStoragePermission) {
            isSuccess = false;
        }
        if (!isSuccess) {
            notifyPermissionDenied();
        }
    }

    /**
     * Sends through onError, so JS sees {"detail":{"timeStamp":<ms>,"detail":"No permission for
     * Camera"}}.
     */
    private void notifyPermissionDenied() {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("timeStamp", System.currentTimeMillis());
        result.put("detail", NO_PERMISSION_MESSAGE);
        onError(result);
    }

    /**
     * Same wrapping as onError, sent as "scancode"; CameraView calls it when the texture view
     * reports a scan result.
     */
    @Override
    public void onScanCode(Map<String, Object> data) {
        JSONObject detail = new JSONObject(data);
        JSONObject params = new JSONObject();
        params.put("detail", detail);
        sendEvent("scancode", params);
    }

    /**
     * CameraView caches these sizes in updateCameraLayout before recording or capture.
     */
    @Override
    public int getWidth2() {
        return this.getView().getWidth();
    }

    @Override
    public int getHeight2() {
        return this.getView().getHeight();
    }

    /**
     * initCamera always passes null, which sends "initdone" with no parameters.
     */
    @Override
    public void onInitDone(Map<String, Object> result) {
        if (result != null) {
            JSONObject detail = new JSONObject(result);
            JSONObject params = new JSONObject();
            params.put("detail", detail);
            sendEvent("initdone", params);
        } else {
            sendEvent("initdone", null);
        }
    }

    /**
     * Fired when the texture view reports a camera error through the callback installed in
     * initCamera.
     */
    @Override
    public void onStop(Map<String, Object> result) {
        JSONObject detail = new JSONObject(result);
        JSONObject params = new JSONObject();
        params.put("detail", detail);
        sendEvent("stop", params);
    }

    /**
     * If either permission is missing, the view is returned without a texture view, and
     * initialisation happens later in a permission callback or in layoutView.
     */
    @Override
    @Nullable
    public CameraView createView() {
        this.componentType = 1;
        ensurePermission();
        createCameraView();
        if (permissionGranted && requestCameraPermissions()) {
            cameraView.initCamera(this.appInstance.getContext());
        }
        return cameraView;
    }

    /**
     * In scan mode this returns without invoking the callback. Without permission the callback
     * fails with code 201.
     */
    public void startRecord(final JSCallback callback) {
        if (cameraView != null && cameraView.scanMode) {
            FastAppLog.error("CameraComponent", "Camera component is in scan mode, cannot start record");
            return;
        }
        if (isCameraPermitted() && hasCameraPermission()) {
            if (this.cameraView != null) {
                this.cameraView.startRecording(callback);
            } else {
                FastAppLog.error("CameraComponent", "cameraView is null");
                callback.invoke(Result.builder().fail("cameraView is null"));
            }
        } else {
            callback.invoke(Result.builder().fail("user denied and no permission!", 201));
        }
    }

    /**
     * Unlike startRecord, this allows a null callback on its failure paths.
     */
    public void stopRecord(final JSCallback callback) {
        if (cameraView != null && cameraView.scanMode) {
            FastAppLog.error("CameraComponent", "Camera component is in scan mode, cannot stop record");
            return;
        }
        if (isCameraPermitted() && hasCameraPermission()) {
            if (this.cameraView != null) {
                this.cameraView.stopRecording(callback, false);
            } else {
                FastAppLog.error("CameraComponent", "cameraView is null");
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
     * Installs an adapter as the static picture callback, then passes the quality to the view; the
     * result arrives later through CameraView.reportStatus.
     */
    public void takePhoto(String quality, final JSCallback callback) {
        if (cameraView != null && cameraView.scanMode) {
            FastAppLog.debug("CameraComponent", "Camera component is in scan mode, cannot take photo");
            return;
        }
        if (isCameraPermitted() && hasCameraPermission()) {
            if (this.cameraView != null) {
                this.cameraView.setCameraPictureCallback(new PictureCallbackAdapter(callback));
                this.cameraView.updateQuality(quality);
            } else {
                FastAppLog.error("CameraComponent", "cameraView is null");
                callback.invoke(Result.builder().fail("cameraView is null"));
            }
        } else {
            callback.invoke(Result.builder().fail("user denied and no permission!", 201));
        }
    }

    /**
     * Static, so it holds only the JS callback. A success returns {"tempImagePath": <result>} and
     * a failure returns the message as the error.
     */
    private static class PictureCallbackAdapter implements CameraView.PictureCallback {
        JSCallback callback;

        PictureCallbackAdapter(@Nullable JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(boolean isSuccess, String result) {
            if (isSuccess) {
                JSONObject object = new JSONObject();
                object.put(TEMP_IMAGE_PATH_KEY, result);
                callback.invoke(Result.builder().success(object));
            } else {
                callback.invoke(Result.builder().fail(result));
            }
        }
    }
}
