/*
 * Turns the outcome of a Bluetooth connection operation into replies on a JS callback and notifies
 * two result listeners. onProgress and onSuccess both reply through invokeFailAndKeepAlive, each
 * with its own code and message. onFailure passes a non-null response to the disconnect handler,
 * then replies success with code 0. Each of these three callbacks ends by passing true to the
 * connection handler, while onComplete and onCancel do nothing.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;

/**
 * Callback handler when the bluetooth connection state changes.
 *
 */
public class BleConnectionCallback implements BluetoothOperationCallback {
    private static final String TAG = "x70";
    private JSCallback callback = null;
    private BluetoothResultListener disconnectHandler = null;
    /**
     * connectionHandler is used without a null check in three callbacks, so the constructor needs
     * a non-null one; disconnectHandler is used only when onFailure gets a non-null response.
     */
    private BluetoothResultListener connectionHandler = null;

    /**
     * Construction callback instance.
     *
     * @param callback JSCallback
     * @param disconnectHandler   BluetoothResultListener
     * @param connectionHandler   BluetoothResultListener
     */
    public BleConnectionCallback(JSCallback callback,
                                 BluetoothResultListener disconnectHandler,
                                 BluetoothResultListener connectionHandler) {
        this.callback = callback;
        this.disconnectHandler = disconnectHandler;
        this.connectionHandler = connectionHandler;
    }

    @Override
    public void onProgress(Object response) {
        // callback onConnectFail
        FastLogUtils.d(TAG, "onConnectFail callback");
        BluetoothHelper.getInstance().invokeFailAndKeepAlive(callback,
                10003, "connection fail");
        connectionHandler.onResult(true);
    }

    @Override
    public void onSuccess(Object response) {
        // callback onConnectSuccess
        FastLogUtils.d(TAG, "onConnectSuccess callback");
        BluetoothHelper.getInstance().invokeFailAndKeepAlive(callback,
                10008, "bluetooth is connected");
        connectionHandler.onResult(true);
    }

    @Override
    public void onFailure(Object response) {
        // callback onDisConnect
        FastLogUtils.d(TAG, "onDisConnect callback");
        if (response != null) {
            disconnectHandler.onResult(response);
        }
        FastLogUtils.d(TAG, "closeBLEConnection onDisConnect OK");
        BluetoothHelper.getInstance().resultSuccessWithMessage(callback, 0);
        connectionHandler.onResult(true);
    }

    @Override
    public void onComplete(Object response) {
        // do nothing
    }

    @Override
    public void onCancel(Object response) {
        // do nothing
    }
}
