package com.huawei.fastapp;

/**
 * result listener5
 */
public interface PackageReceiveListener {
    /**
     * on result
     *
     * @param receivedPackage boolean
     */
    void onResult(boolean receivedPackage);

}
