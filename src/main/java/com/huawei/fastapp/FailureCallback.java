/*
 * Callback that receives the exception when an operation fails.
 */
package com.huawei.fastapp;

public interface FailureCallback {
    void onFailure(Exception exc);
}
