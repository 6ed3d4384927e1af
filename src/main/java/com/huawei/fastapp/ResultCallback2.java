package com.huawei.fastapp;

public interface ResultCallback2 {

    /**
     * Process the callback result
     *
     * @param message the returned message details
     */
    void onResult(String message);
}
