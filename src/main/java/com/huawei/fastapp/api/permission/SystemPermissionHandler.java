/*
 * Permission requester for plain system permissions: it checks each name through PermissionUtils
 * and, if any is missing, queues a request with SystemDynamicPermissionManager. A fully granted
 * set is answered at once through the PermissionCallback, using a key from getPermissionKey. A
 * queued request's result goes to the module's onRequestPermissionsResult instead of that
 * callback.
 */
package com.huawei.fastapp.api.permission;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

public class SystemPermissionHandler extends PermissionRequester {
    private static final String LOG_TAG = "SysPermission";
    private WXModule module;

    public SystemPermissionHandler(@NonNull WXSDKInstance instance,WXModule module) {
        super(instance);
        this.module = module;
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        // Stops at the first missing permission; an empty array counts as granted, so
        // requestPermissions reports success without asking.
        for(String str : permissions){
            if(!PermissionUtils.isPermissionGranted(instance.getContext(),str)){
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, @NonNull PermissionCallback callback) {
        if(!hasPermissions(permissions)){
            requestPermissionsInternal(permissions,requestCode,callback);
        }else{
            String strKey = getPermissionKey(permissions);
            callback.onPermissionResult(
                    true,
                    requestCode,strKey,
                    "system permission ===> success");
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void requestPermissionsInternal(String[] permissions, int requestCode, PermissionCallback callback) {
        SystemDynamicPermissionManager.requestPermissions2(
                instance,
                permissions, requestCode,
                new SystemDynamicPermissionManager.PermissionResultCallback() {
                    @Override
                    public void onPermissionResult(int requestCode, String[] permissions, int[] result) {
                        // The requester's PermissionCallback is not called on this path; the
                        // module receives the raw per-permission results.
                        module.onRequestPermissionsResult(requestCode, permissions, result);
                    }
                });
    }
}
