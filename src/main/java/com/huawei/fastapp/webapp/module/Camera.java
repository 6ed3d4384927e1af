/*
 * Gives scripts access to camera operations. createCameraContext finds a page's camera component
 * id, and startRecord, stopRecord and takePhoto look up that component by page and component id
 * and delegate to it. Recording needs both app-level camera and audio grants plus the system
 * RECORD_AUDIO grant. startRecord stores its input and callback so that a later permission result
 * (onRequestDynamicPermissionResult, or onRequestPermissionsResult with code 21) can resume
 * through startMvRecord. The last component found is cached weakly together with its ids.
 */
package com.huawei.fastapp.webapp.module;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.CameraComponent;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.webapp.AppInstance;
import com.huawei.fastapp.webapp.CallableTask;
import com.huawei.fastapp.webapp.NativeComponent;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.lang.ref.WeakReference;

public class Camera extends WXSDKEngine.DestroyableModule implements DynamicPermissionResultListener {

    private static final String TAG = "CameraManagerModule";

    private static final String TAG_QUALITY = "quality";

    private static final String TAG_PAGE = "pageId";

    private static final String TAG_COMPONENT_ID = "componentId";

    /**
     * startRecord's input and callback, kept so a permission result can resume recording; cleared
     * once recording starts or stopRecord succeeds.
     */
    private JSONObject startRecordInput;

    private JSCallback startRecordCb;

    /**
     * Ids of the component in cacheComponent; a lookup with the same ids reuses it while it is
     * still reachable.
     */
    private String cachePageId = null;

    private String cacheComponentId = null;

    /**
     * Weak, so the cache does not keep a component alive on its own.
     */
    private WeakReference<CameraComponent> cacheComponent = null;

    /**
     * Updated on every app-level check to the current camera grant.
     */
    private boolean mCameraPermissionOn = false;

    /**
     * App-level audio grant, refreshed by checkDynamicPermission and set by the prompt result.
     */
    private boolean mAudioPermissionOn = false;

    /**
     * Created lazily, with a null context when no instance is attached.
     */
    private DynamicPermissionManager mDynamicPermission;

    /**
     * send dynamic permission
     */
    private void checkCameraPermissionOn() {
        // Both grants are needed; checkDynamicPermission has already refreshed each flag before
        // any request is made.
        if (checkDynamicPermission()) {
            mCameraPermissionOn = true;
        } else {
            requestDynamicPermission();
        }
    }

    /**
     * check dynamic permission
     */
    private boolean checkDynamicPermission() {
        // The package name keys the app-level grants; it is null without an instance.
        String pageId = mWXSDKInstance != null
                ? CommonUtils.castTo(mWXSDKInstance, FastSdkInstance.class, true).getAppInfo().getPackageName()
                : null;
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance != null ? mWXSDKInstance.getContext() :
                    null);
        }
        // Both are checked every time, so each flag reflects its own current grant and not only
        // the combined result.
        mAudioPermissionOn = mDynamicPermission.checkPermission(pageId, "RECORD_AUDIO");
        mCameraPermissionOn = mDynamicPermission.checkPermission(pageId, "CAMERA");
        return mAudioPermissionOn && mCameraPermissionOn;
    }

    /**
     * check system permission
     */
    private boolean checkPermission() {
        // Only the system audio permission is checked here, not the camera one.
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * get camera component
     *
     * @param obj obj
     * @return camera component
     */
    private CameraComponent getCameraComponent(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        String pageId = obj.getString(TAG_PAGE);
        String componentId = obj.getString(TAG_COMPONENT_ID);
        if (TextUtils.isEmpty(pageId) || TextUtils.isEmpty(componentId)) {
            return null;
        }
        // A cache hit needs matching ids and a live referent; otherwise the page lookup runs
        // again.
        if (pageId.equals(cachePageId) && componentId.equals(cacheComponentId) && cacheComponent != null) {
            CameraComponent cameraComp = cacheComponent.get();
            if (cameraComp != null) {
                return cameraComp;
            }
        }
        // A component of another type is logged and never cached.
        NativeComponent comp = AppInstance.getInstance().getComponent(pageId, componentId);
        if (comp == null) {
            FastLogUtils.e(TAG, "Find camera component failed");
            return null;
        }
        if (comp instanceof CameraComponent) {
            FastLogUtils.d(TAG, "Find component,id:" + componentId);
            cachePageId = pageId;
            cacheComponentId = componentId;
            cacheComponent = new WeakReference<>((CameraComponent) comp);
            return cacheComponent.get();
        }
        FastLogUtils.e(TAG, "Find camera component failed, type not match");
        return null;
    }

    private void noPermission() {
        // Failure code 201 reports a denied audio permission to the pending start callback.
        Result.Payload payload = Result.builder().fail("user denied and no permission!", 201);
        if (startRecordCb != null) {
            startRecordCb.invoke(payload);
        }
    }

    private void requestDynamicPermission() {
        // Only audio is requested, and only while it is off; the answer arrives at this module's
        // onRequestDynamicPermissionResult.
        if (mDynamicPermission != null && !mAudioPermissionOn) {
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, this, "RECORD_AUDIO");
        }
    }

    private void requestPermission() {
        FastLogUtils.d(TAG, "requestPermission requestPermission");
        // Request code 21 matches the check in onRequestPermissionsResult.
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[]{Manifest.permission.RECORD_AUDIO}, 21,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        FastLogUtils.e(TAG, "onPermissionCallback:requestCode = " + requestCode);
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    private void startMvRecord(JSONObject obj, JSCallback callback) {
        // If the system audio grant is missing, a prompt starts and its result re-enters here
        // through onRequestPermissionsResult.
        if (checkPermission()) {
            CameraComponent comp = getCameraComponent(obj);
            if (comp == null) {
                if (callback != null) {
                    callback.invoke(Result.builder().fail("StartRecord: get camera component failed"));
                }
                FastLogUtils.e(TAG, "Start camera record failed, not find camera component.");
                return;
            }
            comp.startRecord(callback);
            // Clears the pending start so a later permission result does not start recording
            // again.
            startRecordInput = null;
            startRecordCb = null;
        } else {
            requestPermission();
        }
    }

    @JSMethod(uiThread = false)
    public JSONObject createCameraContext(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        // A missing pageId is passed as null to the lookup.
        final String pageId = obj.containsKey(TAG_PAGE) ? obj.getString(TAG_PAGE) : null;
        // looks up the page's camera component and returns its id
        final String componentId = CommonUtils.castTo(new CallableTask(null) {
            @Override
            public Object onExecute(Object param) {
                NativeComponent comp = AppInstance.getInstance().getComponentById(pageId, 1);
                if (comp == null) {
                    FastLogUtils.e(TAG, "find camera context fail(-1)");
                    return null;
                }
                if (comp instanceof CameraComponent) {
                    return ((CameraComponent) comp).getComponentId();
                }
                FastLogUtils.e(TAG, "find camera context fail(-2)");
                return null;
            }
        }.execute(), String.class, true);
        // Without a camera component, null is returned instead of a context.
        if (componentId == null) {
            return null;
        }

        JSONObject result = new JSONObject();
        // The result has the shape getCameraComponent reads, e.g. {"pageId": p, "componentId": c}.
        result.put(TAG_PAGE, pageId);
        result.put(TAG_COMPONENT_ID, componentId);
        return result;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
        if (isAgree) {
            mAudioPermissionOn = true;
            // Recording resumes only if the camera grant is already known to be on.
            if (mCameraPermissionOn) {
                startMvRecord(startRecordInput, startRecordCb);
            }
        } else {
            mAudioPermissionOn = false;
            FastLogUtils.e(TAG, "Cannot start record, permission is not agree");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.d(TAG, "Camera onRequestPermissionsResult:requestCode = " + requestCode);
        // Other request codes are ignored, including the forwarding to the SDK-wide handler.
        if (requestCode == 21) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startMvRecord(startRecordInput, startRecordCb);
            } else {
                noPermission();
            }
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
        }
    }

    @JSMethod(uiThread = false)
    public void startRecord(JSONObject obj, JSCallback callback) {
        if (obj == null) {
            return;
        }
        checkCameraPermissionOn();
        // Stored so whichever permission result arrives later can resume with the same input and
        // callback.
        startRecordInput = obj;
        startRecordCb = callback;

        // If either grant is missing, recording waits for onRequestDynamicPermissionResult.
        if (mCameraPermissionOn && mAudioPermissionOn) {
            startMvRecord(obj, callback);
        }
    }

    @JSMethod(uiThread = false)
    public void stopRecord(JSONObject obj, JSCallback callback) {
        if (obj == null) {
            return;
        }
        CameraComponent comp = getCameraComponent(obj);
        if (comp == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("StopRecord: get camera component failed"));
            }
            return;
        }
        comp.stopRecord(callback);
        // Stopping drops any pending start so a late permission result does not begin recording.
        startRecordInput = null;
        startRecordCb = null;
    }

    @JSMethod(uiThread = false)
    public void takePhoto(JSONObject obj, JSCallback callback) {
        if (obj == null) {
            return;
        }
        String quality = obj.getString(TAG_QUALITY);
        CameraComponent comp = getCameraComponent(obj);
        if (comp == null) {
            if (callback != null) {
                callback.invoke(Result.builder().fail("TakePhoto: get camera component failed"));
            }
            return;
        }

        // A missing or empty quality defaults to "normal".
        comp.takePhoto(TextUtils.isEmpty(quality) ? "normal" : quality, callback);
    }
}
