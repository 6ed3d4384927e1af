package com.huawei.fastapp;

/**
 * Receives one load outcome as a success flag plus a response string.
 */
public interface ImageLoadListener {
    void onResult(boolean isSuccess, String response);
}
