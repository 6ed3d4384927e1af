package com.huawei.fastapp;

public interface WatchConditionCallback {

    /**
     * Process the callback result
     *
     * @param message the returned message details
     */
    void onResult(String message);
}
