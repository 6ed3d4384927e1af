/*
 * Receives the boolean outcome of an asynchronous notification permission check.
 */
package com.huawei.fastapp.api.module.notification;

public interface PermissionResultCallback {
    public void onResult(boolean result);
}
