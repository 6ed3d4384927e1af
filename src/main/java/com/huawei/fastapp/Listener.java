/*
 * Callback that gets a numeric result code and a result object.
 */
package com.huawei.fastapp;

public interface Listener {
    void onResult(int code, Object result);

}
