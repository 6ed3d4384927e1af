package com.huawei.fastapp;

/**
 * ResultCallback
 */
public interface AccountResultCallback {
    /**
     * resultUnknown
     */
    int resultUnknown = -1;

    /**
     * resultFailure
     */
    int resultFailure = 0;

    /**
     * resultSuccess
     */
    int resultSuccess = 1;

    /**
     * onResult
     *
     * @param result int
     */
    void onResult(int result);
}
