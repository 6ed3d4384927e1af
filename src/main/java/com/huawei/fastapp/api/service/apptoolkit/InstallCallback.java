package com.huawei.fastapp.api.service.apptoolkit;

/**
 * InstallCallback
 */
public interface InstallCallback {
    /**
     * Only this code counts as success. Any other value is treated as failure.
     */
    int STATUS_OK = 0;

    /**
     * callback after installing
     *
     * @param resultCode resultCode
     * @param resultMsg  resultMsg
     */
    void onResult(int resultCode, String resultMsg);
}
