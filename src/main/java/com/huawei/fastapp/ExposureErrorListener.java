package com.huawei.fastapp;

/**
 * Hears of the errors an exposure tracker runs into (error code and description).
 */
public interface ExposureErrorListener {
    void onError(int errorCode, String errorDesc);
}
