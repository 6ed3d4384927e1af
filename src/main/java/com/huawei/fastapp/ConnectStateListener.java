package com.huawei.fastapp;

import android.os.Handler;
import com.taobao.weex.bridge.JSCallback;

/**
 * Hears the outcome of a BLE connect request from BluetoothConnectionManager and hands it to the
 * module's result sender: code 0 on success, else the error code and message (e.g. 10003, 10006).
 */
public class ConnectStateListener implements BleConnectCallback {
    private JSCallback callback = null;

    private JsResultSender resultSender = null;

    private Handler handler = null;

    public ConnectStateListener(JSCallback callback, JsResultSender resultSender, Handler handler) {
        this.callback = callback;
        this.resultSender = resultSender;
        this.handler = handler;
    }

    @Override
    public void onResult(boolean success, PairHolder result) {
        if (resultSender == null) {
            return;
        }
        if (success) {
            resultSender.sendResult(callback, handler, 0, "");
        } else {
            resultSender.sendResult(callback, handler, result.getCode(), result.getText());
        }
    }
}
