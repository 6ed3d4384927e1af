package com.huawei.fastapp;

/**
 * Status callback
 */
public interface StatusCallback {

    /**
     * onSuccess
     */
    void onSuccess();

    /**
     * onStatus
     *
     * @param status status code
     */
    void onStatus(int status);
}
