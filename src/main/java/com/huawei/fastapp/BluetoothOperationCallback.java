/*
 * Receives cancel, progress, success, failure and completion events, each carrying an untyped
 * Object payload.
 */
package com.huawei.fastapp;

public interface BluetoothOperationCallback {
    void onCancel(Object data);
    void onProgress(Object data);
    void onSuccess(Object data);
    void onFailure(Object data);
    void onComplete(Object data);
}
