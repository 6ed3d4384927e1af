/*
 * Answers safety checks for JS bridge sub-app calls. checkSubAppSafety finds the HMS module by id,
 * checks the app id against the installed-app database, then requests the named permissions and
 * reports a single outcome through the notifier. Result codes are 0 for success, 1 for an unknown
 * permission name, 2 for an app id mismatch, and 10 to 15 or 17 when a specific grant is refused.
 * When the module id is not registered, the notifier is not called and only an error is logged.
 */
package com.huawei.fastapp;

import android.content.pm.PackageManager;

import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.fastapp.api.module.HmsModuleRegistry;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.jsb.adapter.quickapp.IJSBSafetyCheckResultNotifier;
import com.huawei.hms.jsb.adapter.quickapp.IJSBSafetyChecker;
import com.taobao.weex.WXEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * JSB safety checker.
 *
 */
public class JsbSafetyChecker implements IJSBSafetyChecker {
    private static final String TAG = "JsbSafetyCheckerImpl";
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_INVALID_PERMISSION = 1;
    private static final int CODE_INVALID_APP_ID = 2;
    /**
     * Keyed by the short permission name of each PermissionType; for example, "CAMERA" maps to
     * COLUMN_CAMERA. The static block fills it once, with seven entries.
     */
    private static final Map<String, PermissionType> PERMISSION_MAP = new HashMap<>();

    static {
        PERMISSION_MAP.put(PermissionType.COLUMN_ACCESS_FINE_LOCATION.getPermissionName(), PermissionType.COLUMN_ACCESS_FINE_LOCATION);
        PERMISSION_MAP.put(PermissionType.COLUMN_CAMERA.getPermissionName(), PermissionType.COLUMN_CAMERA);
        PERMISSION_MAP.put(PermissionType.COLUMN_READ_PHONE_STATE.getPermissionName(), PermissionType.COLUMN_READ_PHONE_STATE);
        PERMISSION_MAP.put(PermissionType.COLUMN_RECORD_AUDIO.getPermissionName(), PermissionType.COLUMN_RECORD_AUDIO);
        PERMISSION_MAP.put(PermissionType.COLUMN_WRITE_CALENDAR.getPermissionName(), PermissionType.COLUMN_WRITE_CALENDAR);
        PERMISSION_MAP.put(PermissionType.COLUMN_WRITE_EXTERNAL_STORAGE.getPermissionName(), PermissionType.COLUMN_WRITE_EXTERNAL_STORAGE);
        PERMISSION_MAP.put(PermissionType.COLUMN_NOTIFY.getPermissionName(), PermissionType.COLUMN_NOTIFY);
    }

    private void checkPermissions(@NotNull String[] permissions, IJSBSafetyCheckResultNotifier resultNotifier, final HmsModuleBase hmsModuleBase) {
        // A null or empty list counts as success and asks for nothing.
        if (permissions == null || permissions.length == 0) {
            FastLogUtils.d(TAG, "permisson check is null success");
            resultNotifier.notifyCheckResult(CODE_SUCCESS, "success");
            return;
        }
        // This pass stops at the first name missing from the map. For {"CAMERA","SMS"} it reports
        // code 1 with "invalid permission: SMS" and requests nothing.
        for (int i = 0; i < permissions.length; i++) {
            if (!PERMISSION_MAP.keySet().contains(permissions[i])) {
                resultNotifier.notifyCheckResult(CODE_INVALID_PERMISSION, "invalid permission: " + permissions[i]);
                return;
            }
        }
        String[] removeDuplicatesPermisss = removeDuplicates(permissions);
        // The first refused grant, in result order, decides the code and message. For example,
        // CAMERA granted and RECORD_AUDIO refused gives 12 with the audio message. Success is sent
        // only when the loop finds no refusal.
        hmsModuleBase.requestPermission(removeDuplicatesPermisss, (requestCode, permissionsValue, grantResults) -> {
            for (int i = 0; i < permissionsValue.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    PermissionType permissionType = PERMISSION_MAP.get(permissionsValue[i]);
                    resultNotifier.notifyCheckResult(permissionType.getCode(),
                            permissionType.getMessage());
                    return;
                }
            }
            resultNotifier.notifyCheckResult(CODE_SUCCESS, "success");
        });
    }

    private boolean checkAppId(String appId, IJSBSafetyCheckResultNotifier resultNotifier, final HmsModuleBase hmsModuleBase) {
        // The check runs only when not in APK loader mode and the module has an SDK instance.
        // Otherwise the app id passes without any lookup.
        if ((!WXEnvironment.isApkLoader()) && hmsModuleBase.getWXSDKInstance() != null) {
            FastAppDBManager fastAppDBManager = new FastAppDBManager(hmsModuleBase.getWXSDKInstance().getContext());
            // Looks up the id prefixed with "C" first, then falls back to the plain id.
            AppUsageInfo installedItem = fastAppDBManager.getAppInfo("C" + appId);
            if (installedItem == null) {
                installedItem = fastAppDBManager.getAppInfo(appId);
            }
            FastLogUtils.e(TAG, "installedItem:" + installedItem);
            // Fails when there is no record, the record has no package name, or that name differs
            // from the running instance's package.
            if (installedItem == null || installedItem.getPackageName() == null ||
                    !installedItem.getPackageName().equals(hmsModuleBase.getWXSDKInstance().getPackageName())) {
                FastLogUtils.e(TAG, "invalid appId");
                resultNotifier.notifyCheckResult(CODE_INVALID_APP_ID, "appId invalid");
                return false;
            }
        }
        return true;
    }

    private String[] removeDuplicates(@NotNull String[] permissions) {
        if (permissions.length == 0) {
            return permissions;
        }
        // LinkedHashSet keeps the first-occurrence order. For example,
        // {"CAMERA","RECORD_AUDIO","CAMERA"} becomes {"CAMERA","RECORD_AUDIO"}.
        LinkedHashSet<String> set = new LinkedHashSet<String>();
        for (int i = 0; i < permissions.length; i++) {
            set.add(permissions[i]);
        }
        return (String[]) set.toArray(new String[set.size()]);
    }

    @Override
    public void checkSubAppSafety(String appId, @NotNull String[] permissions, IJSBSafetyCheckResultNotifier resultNotifier, String moduleId) {
        HmsModuleBase module = HmsModuleRegistry.get(moduleId);
        FastLogUtils.d(TAG, "Request safe check appid :" + appId + ",permissions:" + Arrays.toString(permissions) + ",moduleId:" + moduleId);
        if (module != null) {
            // On failure, checkAppId has already sent code 2, so permissions are never requested.
            if (!checkAppId(appId, resultNotifier, module)) {
                return;
            }
            checkPermissions(permissions, resultNotifier, module);
        } else {
            FastLogUtils.e(TAG, "jsb module is missed while check permission. " + moduleId);
        }
    }

    /**
     * Each constant pairs the permission name accepted from callers with the code and message sent
     * when that grant is refused.
     */
    private enum PermissionType {
        /**
         * permission type
         */
        COLUMN_ACCESS_FINE_LOCATION("ACCESS_FINE_LOCATION", 10, "request location permission failed."),
        COLUMN_CAMERA("CAMERA", 11, "request camera permission failed."),
        COLUMN_RECORD_AUDIO("RECORD_AUDIO", 12, "request audio permission failed."),
        COLUMN_WRITE_EXTERNAL_STORAGE("WRITE_EXTERNAL_STORAGE", 13, "request write storage permission failed."),
        COLUMN_READ_PHONE_STATE("READ_PHONE_STATE", 14, "request phone state permission failed."),
        COLUMN_WRITE_CALENDAR("WRITE_CALENDAR", 15, "access calendar write permission failed"),
        COLUMN_NOTIFY("NOTIFYCATION", 17, "access notifycation permission failed");

        PermissionType(String permissionName, int code, String message) {
            this.permissionName = permissionName;
            this.code = code;
            this.message = message;
        }

        String permissionName;
        int code;
        String message;

        public String getMessage() {
            return message;
        }

        public String getPermissionName() {
            return permissionName;
        }

        public int getCode() {
            return code;
        }
    }
}
