package com.huawei.fastapp.api.permission;

/**
 * 动态权限申请回调
 */
public interface PermissionCallback extends DynamicPermissionResultListener {
    /**
     * 动态权限申请回调接口
     *
     * @param result 授权结果,true or false
     */
    void onRequestDynamicPermissionResult(boolean result);
}
