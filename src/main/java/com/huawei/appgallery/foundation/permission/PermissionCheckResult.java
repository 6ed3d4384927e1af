package com.huawei.appgallery.foundation.permission;

/**
 * Told the outcome of a permission request: 0 when all were granted, -1 otherwise.
 */
public interface PermissionCheckResult {
    void onPermissionCheckedResult(int requestCode, int result);
}
