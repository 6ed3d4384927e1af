/*
 * Turns connection callbacks from a Bluetooth operation into results for a JavaScript callback.
 * onSuccess, onProgress and onFailure each record the connected flag and device id in one shared
 * ConnectionHolder. Each then builds a JSON object with "deviceId" and "connected" and passes it
 * to a kept-alive JSCallback, so the same callback receives every later update. onFailure also
 * forwards any non-null payload to the state listener. onComplete and onCancel do nothing.
 */
package com.huawei.fastapp;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

public class BleConnectListener implements BluetoothOperationCallback {
    private static final String TAG = "y70";

    private static final String RESULT_DEVICE_ID = "deviceId";

    private static final String RESULT_CONNECTED = "connected";

    /**
     * May be null; events then still update the holder but nothing is reported to JavaScript.
     */
    private JSCallback callback = null;

    private BluetoothResultListener stateListener = null;

    /**
     * One holder is created per listener and reused by every callback, so it reflects whichever
     * event arrived last.
     */
    private ConnectionHolder device = null;

    public BleConnectListener(JSCallback callback, BluetoothResultListener stateListener) {
        this.callback = callback;
        this.stateListener = stateListener;
        this.device = new ConnectionHolder();
    }

    @Override
    public void onSuccess(Object out) {
        FastLogUtils.d(TAG, "onConnectSuccess callback");
        device.setConnected(true);
        // The payload must be a String or null; any other type throws ClassCastException at this
        // cast.
        device.setDeviceId((String)out);
        JSONObject result = new JSONObject();
        result.put(RESULT_DEVICE_ID, device.getDeviceId());
        result.put(RESULT_CONNECTED, device.isConnected());
        if (callback != null) {
            FastLogUtils.i(TAG, "BLEConnectStateListener callback");
            // invokeAndKeepAlive lets this callback fire again for later connection events instead
            // of being used once.
            callback.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }

    @Override
    public void onProgress(Object out) {
        FastLogUtils.d(TAG, "onConnectFail callback");
        // Same reporting path as onSuccess, but the device is marked as not connected.
        device.setConnected(false);
        device.setDeviceId((String)out);
        JSONObject result = new JSONObject();
        result.put(RESULT_DEVICE_ID, device.getDeviceId());
        result.put(RESULT_CONNECTED, device.isConnected());
        if (callback != null) {
            FastLogUtils.i(TAG, "BLEConnectStateListener callback");
            callback.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }

    @Override
    public void onFailure(Object out) {
        FastLogUtils.d(TAG, "onDisConnect callback");
        device.setConnected(false);
        // A null or non-String payload gives an empty device id.
        device.setDeviceId((out instanceof String) ?(String)out : "");
        // Any non-null payload reaches the state listener, even one that is not a String.
        if (out != null) {
            this.stateListener.onResult(out);
        }
        JSONObject result = new JSONObject();
        result.put(RESULT_DEVICE_ID, device.getDeviceId());
        result.put(RESULT_CONNECTED, device.isConnected());
        if (callback != null) {
            FastLogUtils.i(TAG, "BLEConnectStateListener callback");
            callback.invokeAndKeepAlive(Result.builder().callback(result));
        }
    }

    @Override
    public void onComplete(Object out) {

    }

    @Override
    public void onCancel(Object out) {

    }
}
