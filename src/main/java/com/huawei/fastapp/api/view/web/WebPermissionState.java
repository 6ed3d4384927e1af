package com.huawei.fastapp.api.view.web;

/**
 * WebView Current Persistent Status
 *
 */
public interface WebPermissionState {
    /**
     * Not set
     */
    int STATE_UNSET = -1;

    /**
     * Authorized
     */
    int STATE_ALLOWED = 0;

    /**
     * Denied
     */
    int STATE_BLOCKED = 1;
}
