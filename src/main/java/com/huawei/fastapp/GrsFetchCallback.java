package com.huawei.fastapp;

/**
 * Reports success, or failure with an integer error code.
 */
public interface GrsFetchCallback {
    /**
     * Callback once the method success.
     */
    void onSuccess();

    /**
     * Callback once the method fail.
     *
     * @param errorCode The error code of the method.
     */
    void onFailed(int errorCode);
}
