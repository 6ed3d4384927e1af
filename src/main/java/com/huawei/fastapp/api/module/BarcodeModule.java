/*
 * Runs a barcode scan for script: scan stores the callback, then passes two permission gates
 * before starting the scanner activity. The first gate is the app-level CAMERA grant from
 * DynamicPermissionManager, answered in onRequestDynamicPermissionResult. The second is the system
 * CAMERA and READ_EXTERNAL_STORAGE grants, requested with code 26 and answered in
 * onRequestPermissionsResult. The scan starts with request code 28, and onActivityResult turns its
 * outcome into success, cancel or failure on the stored callback, which all these steps share, so
 * only the latest scan call is answered.
 */
package com.huawei.fastapp.api.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

/**
 * API SDK barcode scan feature.
 */
public class BarcodeModule extends WXModule implements DynamicPermissionResultListener {
    private static final String TAG = "BarcodeModule";
    /**
     * Set by each scan call and read by every later step; while it is null, no result is
     * delivered.
     */
    private JSCallback mCallback;
    /**
     * Created lazily in checkDynamicPermission, which must run before requestDynamicPermission,
     * since the latter does nothing while this is null.
     */
    private DynamicPermissionManager mDynamicPermission;

    /**
     * The package name comes from the page config only for a FastSdkInstance; otherwise the check
     * runs with a null package name.
     */
    protected boolean checkDynamicPermission() {
        String packageName = null;
        if (mWXSDKInstance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) mWXSDKInstance).getPageConfig().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, "CAMERA");
    }

    /**
     * Both system permissions must be granted; if either is missing, startScanActivity takes the
     * request path.
     */
    protected boolean checkPermission() {
        return SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                Manifest.permission.CAMERA)
                && SystemDynamicPermissionManager.isPermissionGranted(mWXSDKInstance.getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected void noPermission() {
        FastLogUtils.eF("BarcodeModule fail! RESULT_NO_PERMISSION!");

        if (mCallback != null) {
            mCallback.invoke(Result.builder().fail("user denied", 201));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FastLogUtils.i("BarcodeModule onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        if (mCallback == null) {
            return;
        }

        // A cancel is reported as cancel whatever the request code.
        if (resultCode == Activity.RESULT_CANCELED) {
            FastLogUtils.iF("BarcodeModule", "Scan code canceled.");
            mCallback.invoke(Result.builder().cancel("cancel"));
            return;
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            // Only the scanner's own request code yields a result; an OK result for another code,
            // or one where CommonUtils.hasParseException reports true, returns without invoking
            // the callback.
            if (requestCode == 28) {
                if (!CommonUtils.hasParseException(data)) {
                    try {
                        HmsScan result = data.getParcelableExtra("SCAN_RESULT");
                        if (result != null) {
                            // The scanned value is logged only in debuggable builds.
                            if (WXEnvironment.isApkDebugable()) {
                                FastLogUtils.d("BarcodeModule, scan result =  " + result.getOriginalValue());
                            }

                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("result", result.getOriginalValue());
                            mCallback.invoke(Result.builder().success(jsonObject));
                        } else {
                            mCallback.invoke(Result.builder().fail("no scan result data!", 200));
                        }
                    } catch (Exception e) {
                        FastLogUtils.eF("BarcodeModule", "get scan result exception.");
                        mCallback.invoke(Result.builder().fail("no scan result data!", 200));
                    }
                }
            }
            return;
        }
        // Any other result code, or OK without data, ends as a 200 failure.
        mCallback.invoke(Result.builder().fail("no scan result data!", 200));
    }

    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        FastLogUtils.d(TAG, "onRequestDynamicPermissionResult()," + "isAgree=" + isAgree);
        if (isAgree) {
            startScanActivity();
        } else {
            noPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 26) {
            // Both entries must be present and granted, in the requested order CAMERA then
            // READ_EXTERNAL_STORAGE; a shorter array counts as denied.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startScanActivity();
            } else {
                noPermission();
            }
            // Weex is told of the result after the module has acted on it.
            SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
        }
    }

    protected void requestDynamicPermission() {
        if (mDynamicPermission != null) {
            // The request is silent, and its answer comes back through
            // onRequestDynamicPermissionResult on this listener.
            mDynamicPermission.requestPermissionSilently(mWXSDKInstance, this, "CAMERA");
        }
    }

    protected void requestPermission() {
        SystemDynamicPermissionManager.requestPermissions2(mWXSDKInstance, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                26, new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions,
                            int[] grantResults) {
                        FastLogUtils.d("BarcodeModule", "onPermissionCallback: "
                                + " requestCode = " + requestCode);
                        // Feeds the same handler a system callback would use, so both paths meet
                        // in onRequestPermissionsResult.
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * scan the bar code.
     *
     * @param jsCallback the callback.
     */
    @JSMethod (uiThread = true)
    public void scan(JSCallback jsCallback) {
        FastLogUtils.i("BarcodeModule scan");
        mCallback = jsCallback;
        // An app-level denial stops here; startScanActivity runs later from
        // onRequestDynamicPermissionResult if the user agrees.
        if (!checkDynamicPermission()) {
            Log.d(TAG, "startRecord: need permission");
            requestDynamicPermission();
            return;
        }
        startScanActivity();
    }

    protected void startScanActivity() {
        if (checkPermission()) {
            HmsScanAnalyzerOptions options =
                    new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create();
            // The context is cast to Activity, so the instance must be hosted by an Activity; 28
            // is the code that onActivityResult checks.
            ScanUtil.startScan((Activity) mWXSDKInstance.getContext(), 28, options);
        } else {
            requestPermission();
        }
    }
}
