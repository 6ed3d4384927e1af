package com.huawei.fastapp.api.permission;

/**
 * Dynamic permission request result listener.
 */
public interface DynamicPermissionResultListener {

    /**
     * Dynamic permission request result.
     *
     * @param result request result
     */
    void onRequestDynamicPermissionResult(boolean result);
}
