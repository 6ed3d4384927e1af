package com.huawei.fastapp;

/**
 * StoreFlowCallback
 *
 */
public interface StoreFlowCallback {
    /**
     * storeFlowKey
     */
    String storeFlowKey = "storeFlow";

    /**
     * resultOk
     */
    int resultOk = 201;

    /**
     * resultCancelled
     */
    int resultCancelled = 202;

    /**
     * resultFailed
     */
    int resultFailed = 203;

    /**
     * onResult
     *
     * @param result int
     */
    void onResult(int result);
}
