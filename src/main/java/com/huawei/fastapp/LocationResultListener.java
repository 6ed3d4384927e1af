package com.huawei.fastapp;

/**
 * Hears whether a web page's location request may go on (location permission granted).
 */
public interface LocationResultListener {
    void onResult(boolean granted);
}
