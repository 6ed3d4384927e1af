/*
 * Reports connection-state changes to a kept-alive JS callback as a JSON object with deviceId and
 * connected. onConnected, onDisconnected and onConnectFailed each update one shared
 * BleConnectionInfo and then build the JSON from it, so the latest event sets both fields.
 * onConnecting and onServicesDiscovered do nothing.
 */
package com.huawei.fastapp.api.module.bluetooth.callback;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.bluetooth.model.BleConnectionInfo;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

/**
 * 查询连接状态
 */
public class BleConnectionStateListener implements GattListener {
    private static final String TAG = "c";
    private JSCallback callback = null;
    private StateListener disconnectCallback = null;
    private BleConnectionInfo connectionInfo = null;

    public BleConnectionStateListener(JSCallback callback, StateListener disconnectCallback) {
        this.callback = callback;
        this.disconnectCallback = disconnectCallback;
        connectionInfo = new BleConnectionInfo();
    }

    @Override
    public void onConnected(Object object) {
        FastAppLog.debug(TAG, "onConnectSuccess callback");

        connectionInfo.setConnected(true);
        // The object is cast straight to String and used as the device id, so a null object gives
        // a null deviceId in the JSON.
        connectionInfo.setDeviceId((String) object);
        JSONObject resultJSON = new JSONObject();
        resultJSON.put("deviceId", connectionInfo.getDeviceId());
        resultJSON.put("connected", connectionInfo.getConnected());
        if (null != callback) {
            FastAppLog.info(TAG, "BLEConnectStateListener callback");
            // invokeAndKeepAlive leaves the callback usable afterwards, so one JS listener
            // receives every later state change.
            callback.invokeAndKeepAlive(Result.builder().callback(resultJSON));
        }
    }

    @Override
    public void onConnecting(Object object) {

    }

    @Override
    public void onDisconnected(Object object) {
        FastAppLog.debug(TAG, "onDisConnect callback");

        connectionInfo.setConnected(false);

        // A non-String object, including null, is reported with an empty deviceId; for example,
        // passing null yields deviceId "" and connected false.
        if (object instanceof String) {
            connectionInfo.setDeviceId((String) object);
        } else {
            connectionInfo.setDeviceId("");
        }

        // disconnectCallback only hears about non-null objects, but the JS callback is notified
        // either way; disconnectCallback must be non-null whenever the object is.
        if (object != null) {
            disconnectCallback.onStateChanged(object);
        }

        JSONObject resultJSON = new JSONObject();
        resultJSON.put("deviceId", connectionInfo.getDeviceId());
        resultJSON.put("connected", connectionInfo.getConnected());
        if (null != callback) {
            FastAppLog.info(TAG, "BLEConnectStateListener callback");
            callback.invokeAndKeepAlive(Result.builder().callback(resultJSON));
        }
    }

    @Override
    public void onServicesDiscovered(Object object) {

    }

    @Override
    public void onConnectFailed(Object object) {
        FastAppLog.debug(TAG, "onConnectFail callback");

        // Builds the same payload as a disconnect, but without the String check and without
        // notifying disconnectCallback.
        connectionInfo.setConnected(false);
        connectionInfo.setDeviceId((String) object);
        JSONObject resultJSON = new JSONObject();
        resultJSON.put("deviceId", connectionInfo.getDeviceId());
        resultJSON.put("connected", connectionInfo.getConnected());

        if (null != callback) {
            FastAppLog.info(TAG, "BLEConnectStateListener callback");
            callback.invokeAndKeepAlive(Result.builder().callback(resultJSON));
        }
    }
}
