/*
 * Connects script-side authorization requests to the app-level dynamic permission manager and to
 * Android runtime permissions. For most scopes, authorize first checks the app-level grant for the
 * mapped permission type and then checks or requests the system permission. Results from either
 * step reach handleAuthorizeResult, handlePermissionCallback or onRequestPermissionsResult, which
 * answer the stored callback. The pending callback and currentScope are single shared fields, so a
 * later authorize call replaces an earlier pending one. getSetting answers at once, while
 * openSetting shows the app's info screen and answers on the next activity resume.
 */
package com.huawei.fastapp.webapp.module;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.commons.adapter.CommonAdapterApi;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

public class AuthorizeManager extends WXModule {

    private static final String TAG = "AuthorizeManager";

    /**
     * Request code for system prompts started by requestPermission; onRequestPermissionsResult
     * routes on it to handleAuthorizeResult.
     */
    private static final int REQUEST_CODE_AUTHORIZE = 0x1234;

    /**
     * Separate request code so storage results for scope.writePhotosAlbum are answered apart from
     * the authorize flow.
     */
    private static final int REQUEST_CODE_STORAGE = 0x1000;

    private static final String TAG_SCOPE = "scope";

    /**
     * Pending authorize callback; handleAuthorizeResult and the storage branch clear it after
     * sending a final answer.
     */
    private JSCallback mAuthorizeCallBack;

    /**
     * Set by openSetting and answered once, then cleared, in onActivityResume.
     */
    private JSCallback mOpenSettingCallback;

    /**
     * Permission type derived from the requested scope by getAuthorizeType, e.g. "scope.camera"
     * becomes "CAMERA"; null means no authorize flow is waiting.
     */
    private String currentScope = null;

    /**
     * Created lazily by checkDynamicPermission; requestDynamicPermission does nothing until it
     * exists.
     */
    private DynamicPermissionManager mDynamicPermission;

    /**
     * Receives the app-level prompt result started by requestDynamicPermission.
     */
    private DynamicPermissionResultListener mConnectPerCallBack = new DynamicPermissionResultListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean isAgree) {
            FastLogUtils.d(TAG, "mConnectPerCallBack--onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
            handlePermissionCallback(isAgree);
        }
    };

    /**
     * Check dynamic permissions
     */
    private boolean checkDynamicPermission(String permissionType) {
        // The package name keys the app-level grants; it stays null when the instance is not a
        // FastSdkInstance.
        String pageId = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            pageId = ((FastSdkInstance) mWXSDKInstance).getAppInfo().getPackageName();
        }
        // Created once and reused for later checks and requests.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(pageId, permissionType);
    }

    /**
     * Check system permissions
     *
     * @return true if system permissions is ready, otherwise false
     */
    private boolean checkPermission() {
        // With no pending scope there is nothing to check, so the result counts as not granted.
        if (currentScope == null) {
            return false;
        }
        // Maps the stored type to the Android name, e.g. "RECORD_AUDIO" to
        // Manifest.permission.RECORD_AUDIO.
        String sdkType = getSystemPermissionName(currentScope);
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(), sdkType);
    }

    /**
     * check Storage Permission
     */
    private boolean checkStoragePermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * get authorize type
     *
     * @param scope scope
     * @return String authorize Type
     */
    private String getAuthorizeType(String scope) {
        // Returns the type strings that checkDynamicPermission and getSystemPermissionName expect;
        // an unknown scope gives null, and a null scope throws NullPointerException from the
        // string switch.
        switch (scope) {
            case "scope.userInfo":
                return "";
            case "scope.userLocation":
                return "ACCESS_FINE_LOCATION";
            case "scope.camera":
                return "CAMERA";
            case "scope.record":
                return "RECORD_AUDIO";
            case "scope.writePhotosAlbum":
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                return null;
        }
    }

    /**
     * Builds the authSetting map: the photo album entry uses the system storage grant, and the
     * other entries use app-level grants.
     */
    private JSONObject getPermissionList() {
        JSONObject obj = new JSONObject();
        obj.put("scope.writePhotosAlbum", checkStoragePermission());
        obj.put("scope.userLocation", checkDynamicPermission("ACCESS_FINE_LOCATION"));
        obj.put("scope.record", checkDynamicPermission("RECORD_AUDIO"));
        obj.put("scope.camera", checkDynamicPermission("CAMERA"));
        return obj;
    }

    /**
     * Get system permission name
     *
     * @param permission permission
     * @return systemPermissionName
     */
    private String getSystemPermissionName(String permission) {
        String systemPermissionName;
        // Only three types map to a system name; any other value is logged and yields null.
        switch (permission) {
            case "ACCESS_FINE_LOCATION":
                systemPermissionName = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case "RECORD_AUDIO":
                systemPermissionName = Manifest.permission.RECORD_AUDIO;
                break;
            case "CAMERA":
                systemPermissionName = Manifest.permission.CAMERA;
                break;
            default:
                FastLogUtils.e(TAG, "getSystemPermissionName:" + permission);
                systemPermissionName = null;
                break;
        }

        return systemPermissionName;
    }

    /**
     * send request permission result
     */
    private void handleAuthorizeResult(boolean isAgree, boolean isDynamic) {
        // Without a pending authorize call there is nobody to answer.
        if (mAuthorizeCallBack == null) {
            return;
        }
        if (isAgree) {
            // isDynamic means only the app-level grant is confirmed, so the system grant is still
            // checked; if it is missing a prompt is started and the early return keeps the
            // callback and scope pending for its result.
            if (isDynamic) {
                if (checkPermission()) {
                    if (mAuthorizeCallBack != null) {
                        mAuthorizeCallBack.invoke(Result.builder().success());
                    }
                } else {
                    requestPermission();
                    return;
                }
            } else {
                // isDynamic false means this is the system prompt result itself, so a grant is
                // final.
                mAuthorizeCallBack.invoke(Result.builder().success());
            }


        } else {
            mAuthorizeCallBack.invoke(Result.builder().fail());
        }
        // Reset after a final answer so later permission results cannot invoke the callback again.
        mAuthorizeCallBack = null;
        currentScope = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FastLogUtils.e(TAG, "onRequestPermissionsResult:requestCode1 = " + requestCode);
        // Only the first grant result decides; an empty array counts as a denial.
        if (requestCode == REQUEST_CODE_AUTHORIZE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleAuthorizeResult(true, false);
            } else {
                handleAuthorizeResult(false, false);
            }
        }
        // Storage results answer and clear the callback directly, without the dynamic-permission
        // check.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mAuthorizeCallBack != null) {
                    mAuthorizeCallBack.invoke(Result.builder().success());
                }
            } else {
                if (mAuthorizeCallBack != null) {
                    mAuthorizeCallBack.invoke(Result.builder().fail());
                }
            }
            mAuthorizeCallBack = null;
            currentScope = null;
        }

        // Every result is also passed to the SDK-wide handler, whatever its request code.
        SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
    }

    /**
     * send request permission result
     */
    private void handlePermissionCallback(boolean isAgree) {
        // Follows the isDynamic path of handleAuthorizeResult but leaves the callback and scope
        // set after answering.
        if (isAgree) {
            if (checkPermission()) {
                if (mAuthorizeCallBack == null) {
                    return;
                }
                mAuthorizeCallBack.invoke(Result.builder().success());
            } else {
                requestPermission();
            }

        } else {
            if (mAuthorizeCallBack == null) {
                return;
            }
            mAuthorizeCallBack.invoke(Result.builder().fail());
        }
    }

    /**
     * request dynamic permission
     */
    private void requestDynamicPermission(String permissionType) {
        // A prompt starts only once checkDynamicPermission has created the manager; otherwise the
        // callback is left unanswered.
        if (mDynamicPermission != null) {
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, mConnectPerCallBack, permissionType);
        }
    }

    /**
     * request permission
     */
    private void requestPermission() {
        // Nothing to request without a pending scope.
        if (currentScope == null) {
            return;
        }
        FastLogUtils.d(TAG, "Request system dynamic permission" + currentScope);
        String sdkType = getSystemPermissionName(currentScope);
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance, new String[]{sdkType},
                REQUEST_CODE_AUTHORIZE, new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        FastLogUtils.d(TAG, "onPermissionCallback:requestCode = " + requestCode);
                        // Routes the result through onRequestPermissionsResult so it lands in the
                        // REQUEST_CODE_AUTHORIZE branch.
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    @JSMethod(uiThread = false)
    public void authorize(JSONObject obj, JSCallback callback) {
        // When the "scope" key is missing, the callback is dropped without being invoked.
        mAuthorizeCallBack = callback;
        if (!obj.containsKey(TAG_SCOPE)) {
            mAuthorizeCallBack = null;
            return;
        }
        String scope = obj.getString(TAG_SCOPE);
        // The photo album scope skips the app-level manager and uses the system storage permission
        // with REQUEST_CODE_STORAGE.
        if (scope.equals("scope.writePhotosAlbum")) {
            if (checkStoragePermission()) {
                callback.invoke(Result.builder().success());
                mAuthorizeCallBack = callback;
            } else {
                requestStoragePermission();
            }
            return;
        }
        // E.g. "scope.record" becomes "RECORD_AUDIO". If granted at app level,
        // handleAuthorizeResult(true, true) then checks the system grant; otherwise a silent
        // request follows, and its answer reaches mConnectPerCallBack.
        currentScope = getAuthorizeType(scope);
        if (checkDynamicPermission(currentScope)) {
            handleAuthorizeResult(true ,true);
        } else {
            requestDynamicPermission(currentScope);
        }
    }

    @JSMethod(uiThread = false)
    public void getSetting(JSCallback callback) {
        // Answers immediately with {"authSetting": {...}} built from the current grants.
        JSONObject obj = getPermissionList();
        JSONObject param = new JSONObject();
        param.put("authSetting", obj);
        if (callback != null) {
            callback.invoke(Result.builder().success(param));
        }
    }

    @Override
    public void onActivityResume() {
        // Returns to the app after openSetting, then reports the grants, which may have changed,
        // exactly once.
        if (mOpenSettingCallback != null) {
            JSONObject obj = getPermissionList();
            JSONObject param = new JSONObject();
            param.put("authSetting", obj);
            mOpenSettingCallback.invoke(Result.builder().success(param));
            mOpenSettingCallback = null;
        }
    }

    /**
     * request storage permission
     */
    private void requestStoragePermission() {
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE,
                new SystemDynamicPermissionManager.PermissionResultCallback() {

                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                        FastLogUtils.d(TAG, "onPermissionCallback:requestCode = " + requestCode);
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    @JSMethod(uiThread = false)
    public void openSetting(JSONObject obj, JSCallback callback) {
        // The app info screen opens only for a FastSdkInstance, but the callback is stored either
        // way and answered on the next resume.
        if (mWXSDKInstance instanceof FastSdkInstance) {
            FastSdkInstance instance = (FastSdkInstance) mWXSDKInstance;
            CommonAdapterApi api = instance.getAdapter();
            String pageId = instance.getAppInfo().getPackageName();
            api.showAppInfo(instance.getContext(), pageId);
        }
        mOpenSettingCallback = callback;
    }

}
