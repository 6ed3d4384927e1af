/*
 * Two-stage permission requester. Each name must first pass the app-level dynamic permission held
 * by DynamicPermissionManager for the page's package. Only then is it expanded via
 * getPermissionValues into system permissions, which a per-name requester handles.
 * requestPermissions checks the app-level grant for the whole set: if any is missing it asks
 * through requestPermissionsInternal, and otherwise it goes straight to the system stage. The
 * helper is created lazily, and currentHandler holds only the most recently created system
 * requester, which is the one release frees.
 */
package com.huawei.fastapp.api.permission;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.fastapp.FastAppSdkInstance;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.ProcessUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

/**
 * 权限申请处理类.
 *
 */
public class WeexPermissionHandler extends PermissionRequester {
    private WXModule module;
    private DynamicPermissionManager dynamicPermissionHelper;
    /**
     * Overwritten for each permission processed, so earlier requesters are not kept.
     */
    private PermissionRequester currentHandler;

    public WeexPermissionHandler(@NonNull WXSDKInstance instance, WXModule module) {
        super(instance);
        this.module = module;
    }

    /**
     * Only FastSdkInstance pages are gated on being in the foreground. The engine-or-loader check
     * applies to the FastAppSdkInstance subtype and the process-name check to the rest; any other
     * instance may always show dialogs.
     */
    private boolean canShowDialog() {
        if (instance instanceof FastSdkInstance) {
            Context context = instance.getContext();
            String processName = ProcessUtils.getCurrentProcessName(context);
            if (instance instanceof FastAppSdkInstance) {
                return ProcessUtils.isEngineOrLoaderForeground(context);
            } else {
                return ProcessUtils.isAppRunningForeground2(context, processName);
            }
        }
        return true;
    }

    /**
     * Location gets its own requester; every other name uses the generic system requester.
     */
    private PermissionRequester createPermissionHandler(String permission) {
        if (permission.equals("ACCESS_FINE_LOCATION")) {
            return new LocationSysPermission(instance, module);
        } else {
            return new SystemPermissionHandler(instance, module);
        }
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        if (dynamicPermissionHelper == null) {
            this.dynamicPermissionHelper = new DynamicPermissionManager(instance.getContext());
        }

        // Left null for instances that are not FastSdkInstance, so the check runs without a
        // package name.
        String packageName = null;
        if (instance instanceof FastSdkInstance) {
            packageName = ((FastSdkInstance) instance).getPageConfig().getPackageName();
        }
        for (String permission : permissions) {
            if (!this.dynamicPermissionHelper.checkPermission(packageName, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, @NonNull PermissionCallback callback) {
        if (!this.hasPermissions(permissions)) {
            this.requestPermissionsInternal(permissions, requestCode, callback);
        } else {
            // Each permission gets its own system requester and its own callback call, so the
            // callback can fire once per name, all with the same requestCode.
            for (String p : permissions) {
                this.currentHandler = createPermissionHandler(p);
                String[] sysPermissions = getPermissionValues(p);
                if (sysPermissions != null && sysPermissions.length > 0) {
                    this.currentHandler.requestPermissions(getPermissionValues(p), requestCode, callback);
                } else {
                    // A name with no system mapping is reported as granted once it has passed the
                    // app-level check.
                    callback.onPermissionResult(true, requestCode, p,
                        "dypermission ===> can not find system permission!");
                }
            }
        }
    }

    @Override
    public void release() {
        if (this.dynamicPermissionHelper != null) {
            this.dynamicPermissionHelper.onActivityDestroy2();
        }
        if (this.currentHandler != null) {
            this.currentHandler.release();
        }
    }

    @Override
    public void requestPermissionsInternal(String[] permissions, int requestCode, PermissionCallback callback) {
        if (dynamicPermissionHelper == null) {
            this.dynamicPermissionHelper = new DynamicPermissionManager(instance.getContext());
        }
        // Foreground state is checked again before each name; once the check fails, that name is
        // refused and the remaining names get no result at all.
        for (String permission : permissions) {
            if (!canShowDialog()) {
                callback.onPermissionResult(false, requestCode, permission,
                    "dypermission ===> can not request dypermission");
                return;
            }
            // The app-level answer arrives asynchronously; only a success moves the name on to the
            // system stage.
            dynamicPermissionHelper.requestPermissionSilently(instance,
                new DynamicPermissionResultListener() {

                    @Override
                    public void onRequestDynamicPermissionResult(boolean success) {
                        if (success) {
                            String[] sysPermissions = getPermissionValues(permission);
                            currentHandler = createPermissionHandler(permission);
                            if (sysPermissions != null && sysPermissions.length > 0) {
                                currentHandler.requestPermissions(sysPermissions, requestCode, callback);
                                return;
                            } else {
                                callback.onPermissionResult(true, requestCode, permission,
                                    "dypermission ===> can not find system permission!");
                            }
                        } else {
                            if (callback == null) {
                                return;
                            }
                            callback.onPermissionResult(false, requestCode, permission,
                                "dypermission ===> refused");
                        }
                    }
                }, permission);
        }

    }
}
