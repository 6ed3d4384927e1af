/*
 * Listener with two channels: onEvent gets an int type with data, and onResult gets result data.
 */
package com.huawei.fastapp;

public interface FetchResultListener {
    void onEvent(int type, Object data);

    void onResult(Object data);
}
