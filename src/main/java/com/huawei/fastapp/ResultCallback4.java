package com.huawei.fastapp;

/**
 * ResultCallback interface
 */
public interface ResultCallback4 {
    /**
     * onResult
     *
     * @param result result object
     */
    void onResult(Object result);
}
