package com.huawei.fastapp;

/**
 * result listener5
 */
public interface ResultListener5 {
    /**
     * on result
     *
     * @param receivedPackage boolean
     */
    void onResult(boolean receivedPackage);

}
