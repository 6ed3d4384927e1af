/*
 * Turns Bluetooth connection events into listener results and replies to one JS callback for one
 * device. onComplete, with a non-null result, hands the result to successListener, sends code 0
 * "ConnectSuccess" and signals disconnectListener with true. onProgress reports code 10003
 * "connection fail" and also signals disconnectListener with true. onSuccess with a non-empty
 * string signals failListener with false, and onFailure and onCancel take no action.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;

public class ConnectionCallbackImpl implements BluetoothOperationCallback {
    private static final String TAG = "a80";
    private JSCallback callback = null;

    private String deviceId = null;

    private BluetoothResultListener successListener = null;
    private BluetoothResultListener failListener = null;
    private BluetoothResultListener disconnectListener = null;
    private ConnectionHolder stateHolder = null;
    private JsResultSender sender = null;
    private Handler handler = null;

    /**
     * The listeners, sender and handler are stored as given and not null-checked here; a new
     * ConnectionHolder is created per instance.
     */
    public ConnectionCallbackImpl(JSCallback callback, String deviceId,
                                  BluetoothResultListener successListener, BluetoothResultListener failListener, BluetoothResultListener disconnectListener, JsResultSender sender, Handler handler) {
        this.callback = callback;
        this.deviceId = deviceId;
        this.successListener = successListener;
        this.failListener = failListener;
        this.disconnectListener = disconnectListener;
        this.sender = sender;
        this.handler = handler;
        stateHolder = new ConnectionHolder();
    }

    @Override
    public void onSuccess(Object obj) {
        FastLogUtils.d(TAG, "onConnectSuccess");
        if (obj == null) {
            return;
        }
        if (obj instanceof String) {
            if (TextUtils.isEmpty((String) obj)) {
                return;
            }
            if (null != failListener) {
                failListener.onResult(false);
            }
        }
    }

    @Override
    public void onFailure(Object obj) {

    }

    @Override
    public void onCancel(Object obj) {

    }

    @Override
    public void onProgress(Object obj) {
        FastLogUtils.d(TAG, "onConnectFail");
        sender.sendResult(callback, handler, 10003, "connection fail");
        disconnectListener.onResult(true);
    }

    @Override
    public void onComplete(Object obj) {
        FastLogUtils.d(TAG, "onServiceDiscovered");
        if (obj != null) {
            successListener.onResult(obj);
            sender.sendResult(callback, handler, 0, "ConnectSuccess");
            disconnectListener.onResult(true);
        }
    }
}
