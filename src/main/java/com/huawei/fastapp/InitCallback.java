/*
 * Callback that reports either a finished initialization or a failure with a code and message.
 */
package com.huawei.fastapp;

public interface InitCallback {
    void onInit();

    void onFailed(int errorcode, String errMsg);
}
