/*
 * JS-callable module that runs a liveness check and reports the face image URI, or a failure code,
 * through a JS callback. verifyLivingPerson rejects overlapping calls, checks the instance,
 * context, service country and, in the host package, a whitelist, then stores the callback.
 * Control then passes through the per-package CAMERA grant, then the system camera permission,
 * then launches SilentLivenessActivity with request code 27. onActivityResult maps the activity's
 * result code to success or a failure code. notifyFail and notifySuccess deliver the result and,
 * when given a callback, call reset so a new request can start.
 */
package com.huawei.fastapp.api.module.biometriverify;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.api.biometriverify.livedetect.SilentLivenessActivity;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionCallback;
import com.huawei.fastapp.api.permission.PermissionHelper;
import com.huawei.fastapp.runtime.AppPathResolver;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.account.FilePathUtils;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Biometric verification.
 */
public class Biometriverify extends WXModule {
    private static final String TAG = "Biometriverify";

    /**
     * JSON key of the success payload; the activity's result intent carries the path under the
     * same extra name.
     */
    private static final String FACE_URI = "faceUri";

    private DynamicPermissionManager mDynamicPermission;

    /**
     * Callback of the request in progress; set only after all pre-checks pass, so the asynchronous
     * permission and activity steps report through it, and cleared by reset.
     */
    private JSCallback mCallback = null;

    /**
     * Set at the start of verifyLivingPerson and cleared only by reset; while true, a new call
     * fails at once with CODE_FREQUENT_OPERATION.
     */
    private boolean mIsExecutingFlag = false;

    /**
     * Outcome of the per-package CAMERA grant: agreeing moves on to the system permission check in
     * doVerify, refusing fails with CODE_CAMERA_DENIED.
     */
    private PermissionCallback mConnectPerCallBack =
            new PermissionCallback() {
                @Override
                public void onRequestDynamicPermissionResult(boolean isAgree) {
                    FastAppLog.debug(TAG, "mConnectPerCallBack--onRequestDynamicPermissionResult()," + "isAgree="+isAgree);

                    if (isAgree) {
                        doVerify();
                    } else {
                        // 用户拒绝了权限。
                        notifyFail(
                                VerifyResultCode.CODE_CAMERA_DENIED,
                                "Camera permission request was denied.",
                                mCallback);
                    }
                }
            };

    /**
     * Android runtime permission for the current context, separate from the per-package grant
     * checked in checkDynamicPermission.
     */
    private boolean checkCameraPermission() {
        return PermissionHelper.hasPermission(mWXSDKInstance.getContext(), Manifest.permission.CAMERA);
    }

    private boolean checkDynamicPermission(String pkgName) {
        // Created lazily on first check, so requestDynamicPermission in the verify flow always
        // finds it non-null.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }

        return mDynamicPermission.checkPermission(pkgName, "CAMERA");
    }

    /**
     * Each missing prerequisite (activity, path resolver, files directory) fails with code 200 and
     * stops before any activity is started.
     */
    private void doLiveDetect() {
        Activity activity = IntentUtils.getContextAs(mWXSDKInstance.getContext(), Activity.class, true);
        if (activity == null) {
            notifyFail(
                            200,
                            "activity is null.",
                            mCallback);
            return;
        }
        AppPathResolver appContext = getAppContext();
        if (appContext == null) {
            notifyFail(
                            200,
                            "appContext is null.",
                            mCallback);
            return;
        }
        // The app's files directory, resolved to a canonical path, is passed to the liveness
        // activity as the canonicalPath extra; an empty result aborts.
        String canonicalPath = FilePathUtils.getCanonicalPath(appContext.getFilesDir());
        if (TextUtils.isEmpty(canonicalPath)) {
            notifyFail(
                            200,
                            "Live detec canonicalPath is null.",
                            mCallback);
            return;
        }
        Intent intent = new Intent(activity, SilentLivenessActivity.class);
        try {
            intent.putExtra("canonicalPath", canonicalPath);
            // Request code 27 must match the check at the top of onActivityResult, or the result
            // would be ignored.
            activity.startActivityForResult(intent, 27);
        } catch (ActivityNotFoundException e) {
            notifyFail(
                            200,
                            "ActivityNotFoundException.",
                            mCallback);
        }
    }

    /**
     * Reached after the per-package grant; a missing system permission is requested and the flow
     * resumes in onRequestPermissionsResult.
     */
    private void doVerify() {
        if (checkCameraPermission()) {
            doLiveDetect();
        } else {
            requestCameraPermission();
        }
    }

    private AppPathResolver getAppContext() {
        // Only a FastSDKInstance supplies a path resolver; any other instance yields null, which
        // callers turn into a code 200 failure.
        if (mWXSDKInstance instanceof FastSDKInstance) {
            return ((FastSDKInstance) mWXSDKInstance).getEventBinder();
        } else {
            FastAppLog.error(TAG, "getAppContext failed.");
            return null;
        }
    }

    private void notifyFail(int code, String msg, JSCallback callback) {
        FastAppLog.error(TAG, msg);

        // With a null callback nothing is invoked and reset is skipped, so mCallback and the busy
        // flag keep their values.
        if (callback != null) {
            callback.invoke(Result.builder().fail(msg, code));
            reset();
        }
    }

    private void notifySuccess(JSONObject data, String msg, JSCallback callback) {
        FastAppLog.debug(TAG, msg);

        if (callback != null) {
            callback.invoke(Result.builder().success(data));
            reset();
        }
    }

    private void requestCameraPermission() {
        // Request code 39 is what onRequestPermissionsResult filters on; the helper callback
        // forwards there so both routes share one handler.
        PermissionHelper.requestPermissions(
                mWXSDKInstance,
                new String[] {Manifest.permission.CAMERA},
                39,
                new PermissionHelper.RequestCallback() {
                    @Override
                    public void onResult(
                            int requestCode, String[] permissions, int[] grantResults) {
                        onRequestPermissionsResult(
                                requestCode, permissions, grantResults);
                    }
                });
    }

    private void requestDynamicPermission() {
        // Silently does nothing without a manager, leaving the request without a result.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermission(
                    mWXSDKInstance,
                    mConnectPerCallBack,
                    "CAMERA");
        }
    }

    private void reset() {
        mCallback = null;
        mIsExecutingFlag = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FastAppLog.debug(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);

        // Other request codes belong to other modules and are ignored.
        if (requestCode != 27) {
            return;
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                // Success needs a usable intent, since the face path is read from its extras.
                if (data == null || IntentUtils.isInvalidIntent(data)) {
                    notifyFail(
                            200,
                            "intent error.",
                            mCallback);
                    return;
                }
                AppPathResolver appContext = getAppContext();
                if (appContext == null) {
                    notifyFail(
                            200,
                            "appContext is null.",
                            mCallback);
                    return;
                }
                JSONObject result = new JSONObject();
                // The raw faceUri extra is converted to an internal URI relative to the app's path
                // resolver before being returned to JS.
                result.put(FACE_URI, FilePathUtils.getInternalUri(appContext, data.getStringExtra("faceUri")));
                notifySuccess(result, "Verify living person success.", mCallback);
                break;
            // Result codes 1003, 1004 and 1006 map to the same-numbered result codes; any other
            // value, such as 1005 or an unknown one, falls to the default and yields
            // CODE_VERIFY_FAILED (1005).
            case Activity.RESULT_CANCELED: // 用户取消活体检测。
                notifyFail(
                        VerifyResultCode.CODE_CANCELLED,
                        "Cancel verify living person.",
                        mCallback);
                break;
            case 1003:
                notifyFail(
                        VerifyResultCode.CODE_CAMERA_OPEN_FAILED,
                        "Open camera fail.",
                        mCallback);
                break;
            case 1004:
                notifyFail(
                        VerifyResultCode.CODE_INIT_FAILED,
                        "Verify living person init fail.",
                        mCallback);
                break;
            case 1006:
                notifyFail(
                        VerifyResultCode.CODE_VERIFY_TIMEOUT,
                        "Verify living person time out.",
                        mCallback);
                break;
            default:
                notifyFail(
                        VerifyResultCode.CODE_VERIFY_FAILED,
                        "Verify living person fail.",
                        mCallback);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastAppLog.debug(TAG, "onRequestPermissionsResult()," + "requestCode = " + requestCode);

        // Only the first grant result is examined; an empty array counts as denied.
        boolean isAgree = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (39 == requestCode) {
            if (isAgree) {
                // Both permission checks have passed here, so the live detection starts directly.
                doLiveDetect();
            } else {
                // 用户拒绝了权限
                notifyFail(
                        VerifyResultCode.CODE_CAMERA_DENIED,
                        "Camera permission request was denied.",
                        mCallback);
            }
        }
    }

    /**
     * verifyLivingPerson
     *
     * @param callback callback
     */
    @JSMethod
    public void verifyLivingPerson(JSCallback callback) {
        // Checks run in a fixed order and the first one that fails ends the call, so at most one
        // result is sent per request.
        FastAppLog.debug(TAG, "verifyLivingPerson start.");

        // Returns without setting the busy flag, so a later call is not blocked.
        if (callback == null) {
            FastAppLog.error(TAG, "Biometriverify module, verifyLivingPerson callback is null.");
            return;
        }
        if (mIsExecutingFlag) {
            FastAppLog.error(TAG, "Frequent operations, the last operation has not been completed.");
            callback.invoke(Result.builder().fail(
                            "Frequent operations, the last operation has not been completed.",
                            VerifyResultCode.CODE_FREQUENT_OPERATION));
            return;
        }
        // Set before the remaining checks; each of them fails through notifyFail with the passed
        // callback, which resets the flag.
        mIsExecutingFlag = true;
        // The callback argument is used here because mCallback is not yet assigned.
        if (mWXSDKInstance == null) {
            notifyFail(
                            200,
                            "mWXSDKInstance is null!",
                            callback);
            return;
        }
        if (mWXSDKInstance.getContext() == null) {
            notifyFail(
                            200,
                            "context is null!",
                            callback);
            return;
        }
        // For example, outside the supported country the call fails with CODE_UNSUPPORTED_COUNTRY
        // (220) before any permission is asked.
        if (!AgreementUtil.INSTANCE.isChinaCountry()) {
            notifyFail(
                            VerifyResultCode.CODE_UNSUPPORTED_COUNTRY,
                            "This feature is not supported in current service country!",
                            callback);
            return;
        }
        String packageName = ((FastSDKInstance) mWXSDKInstance).getPageState().getPackageName();
        // The whitelist applies only when the host context's package equals this literal; in other
        // hosts any calling package proceeds.
        if ("com.huawei.fastapp".equals(mWXSDKInstance.getContext().getPackageName())) {
            if (!DeviceModule.isWhiteList(packageName)) {
                notifyFail(
                                VerifyResultCode.CODE_NO_PERMISSION,
                                "No permission to use this feature!",
                                callback);
                return;
            }
        }
        // From here on results are reported asynchronously through mCallback.
        mCallback = callback;
        // The per-package grant is checked first; without it, the grant dialog's result arrives in
        // mConnectPerCallBack.
        if (!checkDynamicPermission(packageName)) {
            requestDynamicPermission();
        } else {
            doVerify();
        }
    }
}
