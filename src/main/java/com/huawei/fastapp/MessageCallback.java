package com.huawei.fastapp;

/**
 * Callback delivering a message with a code
 */
public interface MessageCallback {
    /**
     * Process the returned message
     *
     * @param httpCode status code
     * @param data     returned data
     */
    void onMessage(int httpCode, String data);
}
