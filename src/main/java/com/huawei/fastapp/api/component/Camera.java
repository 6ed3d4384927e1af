/*
 * Wraps a CameraView as a script-driven page component that only opens the camera when two
 * permission layers both allow it. The first layer is a per-app "CAMERA" grant checked through
 * DynamicPermissionManager. The second is the Android runtime CAMERA and WRITE_EXTERNAL_STORAGE
 * permissions, requested together under code 501. On attach and on activity start, the component
 * checks the per-app grant and then opens the camera; it releases the camera on stop and on
 * destroy. The flash, deviceposition and autoorientation values are cached in fields, so
 * openCamera can push them onto a freshly built view. takePhoto hands a quality string to the
 * view, and the saved image's uri comes back through PictureResultCallback.
 */
package com.huawei.fastapp.api.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionCallback;
import com.huawei.fastapp.api.permission.PermissionHelper;
import com.huawei.fastapp.api.view.camera.CameraView;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component(lazyload = false)
public class Camera extends WXComponent<CameraView> implements PermissionCallback {
    /**
     * Used as the "detail" text of every "error" event this component fires.
     */
    public static final String STR_EMSG_NO_CAMERA_PERMISSION = "No permission for Camera";
    private static final String TAG = "Camera";
    private static final String URI = "uri";
    private static final String AUTO_ORIENTATION = "autoorientation";
    private WXSDKInstance mWXSDKInstance;
    private DynamicPermissionManager mDynamicPermission;
    /**
     * Set to true only once the per-app CAMERA grant is confirmed; openCamera does nothing while
     * it is false.
     */
    private boolean mCameraPermissionOn = false;
    /**
     * The single view instance, created lazily by createCameraView and reused; it is set to null
     * in destroy so later calls skip the view.
     */
    private CameraView mCameraView = null;
    private List<String> mPropertiesList = new ArrayList<>();
    /**
     * Becomes true when the script binds an "error" listener; initEvent reports missing Android
     * permissions only in that case.
     */
    private boolean mIsBindError = false;
    /**
     * Cached so openCamera can reapply it after the view is rebuilt.
     */
    private boolean mAutoOrientation = true;
    /**
     * Stored even before a view exists; openCamera reapplies it, so an early value is not lost.
     */
    @JSField(alias = "flash", uiThread = false)
    private String flash = "auto";
    @JSField(alias = "deviceposition", uiThread = false)
    private String deviceposition = "back";

    public Camera(WXSDKInstance instance, String ref, WXVContainer parent) {
        super(instance, ref, parent);
        mWXSDKInstance = instance;
        mPropertiesList.add("flash");
        mPropertiesList.add("deviceposition");
    }

    @Override
    protected CameraView createViewImpl() {
        // createCameraView returns the existing view if there is one, so repeated calls share a
        // single CameraView.
        return createCameraView(getContext());
    }

    @Override
    public void onHostViewAttached(ViewGroup parent) {
        // The permission check must come first because it sets mCameraPermissionOn. If the grant
        // is missing, it requests it and openCamera returns early; the grant callback then opens
        // the camera later.
        checkCameraPermissionOn();
        openCamera();
        super.onHostViewAttached(parent);
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        checkCameraPermissionOn();
        openCamera();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // This may start a permission request when the grant is missing. Release happens only when
        // the per-app flag and Android CAMERA are both held.
        checkCameraPermissionOn();
        if (mCameraView != null) {
            if (mCameraPermissionOn) {
                if (checkPermission()) {
                    mCameraView.release();
                }
            }
        }
    }

    @Override
    protected boolean addEvent(String event) {
        if (event == null) {
            return false;
        }
        switch (event) {
            case "error":
                // Records the binding so that permission failures found in initEvent are reported
                // to the script.
                mIsBindError = true;
                break;
            default:
                break;
        }

        return super.addEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as Android delivers when the request is interrupted, skips all
        // handling and is only forwarded to PermissionHelper.
        if (grantResults.length == 0) {
            FastAppLog.error(TAG, "onRequestPermissionsResult grantResults is null");
            PermissionHelper.handleRequestResult(IntentUtils.getContextOfType(mWXSDKInstance.getContext(),
                    Activity.class, true), permissions, grantResults);
            return;
        }

        switch (requestCode) {
            // request code used for the camera and storage permissions
            case 501:
                if (null != mCameraView) {
                    initEvent(mCameraView);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // allow specific permissions to be used
                    if (permissions.length != 2 || grantResults.length != 2) {
                        FastAppLog.error(TAG, "Error on requesting permission");
                    }
                    // Both grants are needed; for example, {GRANTED, DENIED} leaves the view
                    // uninitialised.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        FastAppLog.debug(TAG, "allow use of camera ");
                        if (null != mCameraView) {
                            initCamera(mCameraView);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every request code, 501 or not, is passed on to PermissionHelper after local handling.
        PermissionHelper.handleRequestResult(IntentUtils.getContextOfType(mWXSDKInstance.getContext(),
                Activity.class, true), permissions, grantResults);
    }

    @Override
    public void destroy() {
        // Releasing first and then clearing both callbacks drops the view's links back to this
        // component and to any pending JS callback.
        if (mCameraView != null) {
            mCameraView.release();
            mCameraView.setBindStopCallback(null);
            mCameraView.setCameraPictureCallback(null);
            mCameraView = null;
        }
        super.destroy();
    }

    /**
     * get Deviceposition
     *
     * @return deviceposition
     */
    public String getDeviceposition() {
        return deviceposition;
    }

    /**
     * get flash property
     *
     * @return flash
     */
    public String getFlash() {
        return flash;
    }

    @Override
    public int getHeight() {
        // Before measurement the view reports 0 or less, so the layout node's size is used
        // instead. The cast truncates, so 240.7 becomes 240.
        if (super.getHeight() <= 0) {
            return (int) mNode.getLayoutHeight();
        } else {
            return super.getHeight();
        }
    }

    @Override
    public int getWidth() {
        if (super.getWidth() <= 0) {
            return (int) mNode.getLayoutWidth();
        } else {
            return super.getWidth();
        }
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isGranted) {
        FastAppLog.debug(TAG, "onRequestDynamicPermissionResult(),isAgree=" + isGranted);
        if (isGranted) {
            mCameraPermissionOn = true;
            openCamera();
        } else {
            notifyBindError();
            mCameraPermissionOn = false;
        }
    }

    @Override
    protected boolean setAttribute(String key, Object obj) {
        // Known camera keys are handled locally; all other keys fall through to the base
        // implementation.
        return setPropertyInternal(key, obj);
    }

    /**
     * set Deviceposition
     *
     * @param deviceposition Deviceposition
     */
    public void setDeviceposition(String deviceposition) {
        setDevicePosition(deviceposition);
    }

    /**
     * set flash property
     *
     * @param flash flash
     */
    public void setFlash(String flash) {
        this.flash = flash;
        if (this.mCameraView != null) {
            this.mCameraView.setFlashMode(flash);
        }
    }

    /**
     * take photo
     *
     * @param options {quality}
     * @param success Success Callback return a image Uri
     */
    @JSMethod
    public void takePhoto(String options, JSCallback success) {
        FastAppLog.error(TAG, "takePhoto");
        // Both the per-app grant and Android CAMERA must hold; storage is not checked here. A
        // failure returns code 201 and does not prompt the user.
        if (checkDynamicPermission() && checkPermission()) {
            if (mCameraView != null) {
                // Wraps this call's JS callback so the saved-image result reaches it.
                mCameraView.setCameraPictureCallback(new PictureResultCallback(success));
                JSONObject optionsJsonObject = JSON.parseObject(options);
                // fastjson returns null for a missing key, so an absent "quality" passes null to
                // startCamera.
                String quality = optionsJsonObject.getString("quality");
                mCameraView.startCamera(quality);
            } else {
                FastAppLog.error(TAG, "cameraView is null");
                success.invoke(Result.builder().fail("cameraView is null"));
            }
        } else {
            success.invoke(Result.builder().fail("user denied and no permission!", 201));
        }
    }

    @Override
    @JSMethod
    public void toTempFilePath(String options, JSCallback callback) {
        if (callback != null) {
            // Snapshots are unsupported, so any call fails with code 203.
            callback.invoke(Result.builder().fail("this component is not supported to create snapshot",
                    203));
        }
    }

    /**
     * check dynamic permission and request if needed
     */
    private void checkCameraPermissionOn() {
        // A missing grant starts a request but leaves the flag unchanged;
        // onRequestDynamicPermissionResult sets it later.
        if (checkDynamicPermission()) {
            // has dynamic permission getted
            mCameraPermissionOn = true;
        } else {
            requestDynamicPermission();
        }
    }

    private boolean checkDynamicPermission() {
        // 1. dynamicPermission
        String packageName = null;
        // Only a FastSDKInstance supplies a package name; otherwise null is passed to the manager.
        if (mWXSDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mWXSDKInstance).getPageState().getPackageName();
        }
        // The manager is created here lazily. requestDynamicPermission does nothing until this has
        // run, which is why checkCameraPermissionOn checks before it requests.
        if (null == mDynamicPermission) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "CAMERA");
    }

    /**
     * Returns true only when both CAMERA and storage are held. Otherwise it requests both under
     * code 501, routes the answer to onRequestPermissionsResult, and returns false at once.
     */
    private boolean checkNativePermission() {
        boolean webcam = PermissionHelper.hasPermission(mWXSDKInstance.getContext(),
                Manifest.permission.CAMERA);
        boolean webAudio = PermissionHelper.hasPermission(mWXSDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (webcam && webAudio) {
            return true;
        } else {
            // call native to request permission
            PermissionHelper.requestPermissions(IntentUtils.getContextOfType(mWXSDKInstance.getContext(),
                    Activity.class, true),
                    new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    501,
                    new PermissionHelper.RequestCallback() {
                        @Override
                        public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                            onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    });
            return false;
        }
    }

    /**
     * Checks CAMERA alone, unlike checkNativePermission, which also needs storage.
     */
    private boolean checkPermission() {
        boolean hasPermission = PermissionHelper.hasPermission(mWXSDKInstance.getContext(),
                Manifest.permission.CAMERA);
        return hasPermission;
    }

    private CameraView createCameraView(Context context) {
        if (mCameraView != null) {
            return mCameraView;
        } else {
            mCameraView = new CameraView(getInstance(), context);
            mCameraView.setComponent(this);
        }

        return mCameraView;
    }

    private void initCamera(CameraView cameraView) {
        // Rebinds the component before initView so the newly built view reports back to this
        // instance.
        cameraView.setComponent(this);
        cameraView.initView(cameraView.getContext());
    }

    private void initEvent(CameraView cameraView) {
        boolean webcam = PermissionHelper.hasPermission(mWXSDKInstance.getContext(),
                Manifest.permission.CAMERA);
        boolean webAudio = PermissionHelper.hasPermission(mWXSDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An "error" event is fired only when at least one of the two permissions is missing and a
        // listener is bound.
        if (webcam && webAudio) {
            // do nothing
        } else {
            if (mIsBindError) {
                notifyBindError();
            }
        }
    }

    private void notifyBindError() {
        // Sized for its two entries, timeStamp and detail.
        Map<String, Object> params = new HashMap<>(2);
        params.put("timeStamp", System.currentTimeMillis());
        params.put("detail", STR_EMSG_NO_CAMERA_PERMISSION);
        fireEvent("error", params);
    }

    private void openCamera() {
        // Returns without effect until a view exists and the per-app grant is on; the lifecycle
        // and grant callbacks call it again later.
        if (null == mCameraView || !mCameraPermissionOn) {
            return;
        }
        if (checkNativePermission()) {
            // If the static texture view already exists, only the size is reapplied; otherwise
            // initView builds it.
            if (CameraView.getCameraTextureView() != null) {
                mCameraView.applyScreenSize();
            } else {
                mCameraView.initView(mCameraView.getContext());
            }
            // Pushes the cached settings onto the view, since a rebuilt view starts without them.
            setFlash(flash);
            setDevicePosition(deviceposition);
            setAutoOrientation(mAutoOrientation);
        }
    }

    private boolean setPropertyInternal(String key, Object obj) {
        switch (key) {
            case "deviceposition":
                // A value that converts to null is ignored, so the previous position stays in
                // place.
                String deviceposition = WXUtils.getString(obj, null);
                if (deviceposition != null) {
                    setDevicePosition(deviceposition);
                }
                break;
            case "flash":
                String flash = WXUtils.getString(obj, null);
                if (flash != null) {
                    setFlash(flash);
                }
                break;
            case AUTO_ORIENTATION:
                // A value that cannot be read as a boolean defaults to true.
                boolean autoOrientation = WXUtils.getBoolean(obj, true);
                setAutoOrientation(autoOrientation);
                break;
            default:
                // The base class's result is returned for keys this component does not handle.
                return super.setAttribute(key, obj);
        }
        return true;
    }

    /**
     * The annotation also registers this method as the "deviceposition" property setter.
     */
    @WXComponentProp(name = "deviceposition")
    private void setDevicePosition(String deviceposition) {
        FastAppLog.debug(TAG, "setDevicePosition:" + deviceposition);
        this.deviceposition = deviceposition;
        if (mCameraView != null) {
            this.mCameraView.setDevicePositionAtCameraView(deviceposition);
        }
    }

    private void requestDynamicPermission() {
        // This is skipped when checkDynamicPermission has not yet created the manager.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermission(mWXSDKInstance, this, "CAMERA");
        }
    }

    private void setAutoOrientation(boolean autoOrientation) {
        mAutoOrientation = autoOrientation;
        if (mCameraView != null) {
            mCameraView.setAutoOrientation(autoOrientation);
        }
    }

    /**
     * On success, the JS callback receives {"uri": uri}. On failure, the uri string is used as the
     * failure message.
     */
    private static class PictureResultCallback implements CameraView.PictureCallback {
        JSCallback callback = null;

        PictureResultCallback(@Nullable JSCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onPictureSaved(boolean success, String uri) {
            if (success) {
                JSONObject result = new JSONObject();
                result.put(URI, uri);
                callback.invoke(Result.builder().success(result));
            } else {
                callback.invoke(Result.builder().fail(uri));
            }
        }
    }
}
