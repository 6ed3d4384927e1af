/*
 * Base for HMS-related modules: each instance registers in HmsModuleRegistry under a short random
 * id when built and unregisters on destroy. requestPermission asks for each HMS permission key
 * separately through a WeexPermissionHandler, collects each outcome in a map, and calls the
 * caller's GrantResultCallback once all of them have answered. System permission results reach the
 * same collector through onRequestPermissionsResult. Helpers also expose package info, the service
 * country and app authorization.
 */
package com.huawei.fastapp.api.module;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.PackageInfoUtils;
import com.huawei.fastapp.api.module.packages.PackageModule;
import com.huawei.fastapp.api.permission.PermissionRequester;
import com.huawei.fastapp.api.permission.SystemDynamicPermissionManager;
import com.huawei.fastapp.api.permission.WeexPermissionHandler;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Base module for HMS related APIs.
 */
public class HmsModuleBase extends WXModule implements Destroyable {
    private static final String TAG = "HmsModuleBase";
    private String moduleId;
    /**
     * Per-key grant result of the current batch; its size compared with mPermissionCount decides
     * when the batch is complete.
     */
    private HashMap<String, Integer> map = new HashMap<>();
    private int mPermissionCount;
    private PermissionRequester.GrantResultCallback resultCallBack;
    private PermissionRequester.PermissionCallback mCallBack = new PermissionRequester.PermissionCallback() {
        @Override
        public void onPermissionResult(boolean success, int requestCode, String permissionKey, String msg) {
            // Keys are expected to be distinct: a repeated key overwrites its entry, and the batch
            // completes only when the number of keys answered equals mPermissionCount.
            map.put(permissionKey, success ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (map.size() == mPermissionCount && resultCallBack != null) {
                // The arrays are filled in HashMap iteration order, not request order, but index i
                // in both refers to the same key.
                String[] permissions = new String[map.size()];
                int[] grants = new int[map.size()];
                if (!combinationResult(permissions, grants)) {
                    return;
                }
                resultCallBack.resultCallBack(requestCode, permissions, grants);
            }
        }
    };

    private PermissionRequester mPermissionWarpper;

    /**
     * Each module is found by its id (JsbSafetyChecker) until destroy unregisters it.
     */
    public HmsModuleBase() {
        // Registration relies on getModuleId creating and caching the id, so destroy later
        // unregisters the same value.
        HmsModuleRegistry.register(getModuleId(), this);
    }

    private boolean combinationResult(String[] permissions, int[] grants) {
        int index = 0;

        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (index > map.size()) {
                return false;
            }

            permissions[index] = entry.getKey();
            grants[index] = entry.getValue();
            index++;
        }
        return true;
    }

    private void clearFlag() {
        map.clear();
        mPermissionCount = 0;
    }

    protected JSONObject getPackageInfo(String packageName) {
        return PackageInfoUtils.getPackageInfo(mWXSDKInstance, PackageInfoUtils.parsePackageName(packageName),
                PackageModule.InfoType.Version);
    }

    protected String getServiceCountry() {
        return AgreementRegionHelper.INSTANCE.getCountry();
    }

    public void authApp(String packageName, HmsPermissionCallback hmsPermissionCallback) {
        PackageInfoUtils.authorize(packageName, mWXSDKInstance, hmsPermissionCallback);
    }

    @Override
    public void destroy() {
        HmsModuleRegistry.unregister(getModuleId());
    }

    protected String getModuleId() {
        if (TextUtils.isEmpty(moduleId)) {
            // A random UUID string has five dash-separated groups of 8, 4, 4, 4 and 12 hex digits,
            // so joining the first three gives a 16-character id.
            moduleId = UUID.randomUUID().toString();
            String[] split = moduleId.split("-");
            moduleId = split[0] + split[1] + split[2];
        }
        return moduleId;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mPermissionWarpper != null) {
            mPermissionWarpper.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Success is judged from the first grant result only.
        boolean success = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        FastLogUtils.d(TAG, "onRequestPermissionsResult(),"
                + "requestCode = " + requestCode + "|" + "success" + success);
        if (mCallBack != null && mPermissionWarpper != null) {
            // The permissions are mapped back to their HMS key so the result lands in the map
            // entry that requestPermission is waiting on.
            mCallBack.onPermissionResult(success, requestCode, mPermissionWarpper.getPermissionKey(permissions),
                    success ? "system permission ===> success" : "system permission ===> PERMISSION_DENIED");
        }
        SystemDynamicPermissionManager.onWeexPermissionResult(mWXSDKInstance, permissions, grantResults);
    }

    /**
     * Permission request method for common developers of hms.
     *
     * @param permissions HMS permissionKey list.
     * @param requestCode    request code
     * @param resultCallBack result Callback
     */
    public void requestPermission(String[] permissions, int requestCode, PermissionRequester.GrantResultCallback resultCallBack) {
        // Clearing first drops results from any earlier batch so they cannot complete this one; an
        // empty permissions array leaves the count at zero and sends no requests, so the callback
        // never fires.
        clearFlag();
        this.resultCallBack = resultCallBack;
        mPermissionCount = permissions.length;
        if (mPermissionWarpper == null) {
            mPermissionWarpper = new WeexPermissionHandler(mWXSDKInstance, this);
        }
        for (String permission : permissions) {
            // One request per key, all sharing mCallBack and the same request code.
            mPermissionWarpper.requestPermissions(new String[]{permission}, requestCode, mCallBack);
        }
    }

    /**
     * Permission request method for common developers of hms.
     *
     * @param permissions HMS permissionKey list.
     * @param resultCallBack result Callback
     */
    public void requestPermission(String[] permissions, PermissionRequester.GrantResultCallback resultCallBack) {
        requestPermission(permissions, 0, resultCallBack);
    }

    public interface HmsPermissionCallback {
        void onResult(boolean success, String message);
    }
}
