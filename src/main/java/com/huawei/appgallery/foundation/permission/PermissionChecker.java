package com.huawei.appgallery.foundation.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runtime permissions of the store by request code (14: phone state), requested when missing.
 */
public final class PermissionChecker {
    public static final int REQUEST_PHONE_STATE = 14;

    public static final int RESULT_GRANTED = 0;

    public static final int RESULT_DENIED = -1;

    private PermissionChecker() {
    }

    /**
     * The permissions a request code stands for; empty for an unknown code.
     */
    public static String[] getPermissionArray(int requestCode) {
        if (requestCode == REQUEST_PHONE_STATE) {
            return new String[] {Manifest.permission.READ_PHONE_STATE};
        }
        return new String[0];
    }

    /**
     * Requests the permissions of the code that are not granted yet; true when a request was made
     * (the result comes later through onRequestPermissionsResult), false when nothing was missing.
     */
    public static boolean checkPersmission(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        String[] permissions = getPermissionArray(requestCode);
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, requestCode);
                return true;
            }
        }
        return false;
    }

    public static void onRequestPermissionsResult(PermissionCheckResult listener, int requestCode,
        String[] permissions, int[] grantResults) {
        if (listener == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        listener.onPermissionCheckedResult(requestCode, granted ? RESULT_GRANTED : RESULT_DENIED);
    }
}
