/*
 * Turns GATT connection events into one JS result for a connect request. A non-empty String from
 * onConnected makes connectedCallback receive false. A non-null object from onServicesDiscovered
 * goes to serviceCallback, and then a success result with code 0 is sent through resultSender.
 * onConnectFailed sends code 10003. In both the success and the failure case, failedCallback
 * receives true after the result is sent.
 */
package com.huawei.fastapp.api.module.bluetooth.callback;

import android.os.Handler;
import android.text.TextUtils;
import com.huawei.fastapp.JsResultSender;
import com.huawei.fastapp.api.module.bluetooth.model.BleConnectionInfo;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

/**
 * 创建连接
 * 连接成功以及服务找到后，回调
 */
public class BleConnectCallback implements GattListener {
    private static final String TAG = "e";
    private JSCallback callback = null;
    private String deviceId = null;
    private StateListener serviceCallback = null;
    private StateListener connectedCallback = null;
    private StateListener failedCallback = null;
    private BleConnectionInfo connectionInfo = null;
    private JsResultSender resultSender = null;
    private Handler handler = null;

    public BleConnectCallback(JSCallback callback, String deviceId, StateListener serviceCallback,
                              StateListener connectedCallback, StateListener failedCallback, JsResultSender resultSender,
                              Handler handler) {
        this.callback = callback;
        this.deviceId = deviceId;
        this.serviceCallback = serviceCallback;
        this.connectedCallback = connectedCallback;
        this.failedCallback = failedCallback;
        this.resultSender = resultSender;
        this.handler = handler;
        connectionInfo = new BleConnectionInfo();
    }

    @Override
    public void onConnected(Object object) {
        FastAppLog.debug(TAG, "onConnectSuccess");

        // A null object, an empty String or any non-String object touches no listener and sends no
        // result.
        if (null == object) {
            return;
        }

        if (object instanceof String) {
            if (TextUtils.isEmpty((String) object)) {
                return;
            }
            // 进行连接确认
            if (null != connectedCallback) {
                connectedCallback.onStateChanged(false);
            }
        }
    }

    @Override
    public void onDisconnected(Object object) {
        // 无用回调
    }

    @Override
    public void onServicesDiscovered(Object object) {
        FastAppLog.debug(TAG, "onServiceDiscovered");
        // No result is sent until a non-null discovery object arrives or the connection fails, so
        // the JS callback waits until then.
        if (null != object) {
            // serviceCallback and failedCallback are used without null checks, so both must be
            // supplied; only connectedCallback may be null.
            serviceCallback.onStateChanged(object);
            this.resultSender.sendResult(callback, handler, 0, "ConnectSuccess");
            failedCallback.onStateChanged(true);
        }
    }

    @Override
    public void onConnecting(Object object) {
        // 无用回调
    }

    @Override
    public void onConnectFailed(Object object) {
        FastAppLog.debug(TAG, "onConnectFail");

        // Failure is reported without looking at the object, and serviceCallback is not told.
        this.resultSender.sendResult(callback, handler, 10003, "connection fail");

        failedCallback.onStateChanged(true);
    }
}
