/*
 * Turns the outcome of a disconnect request into one JS reply through BluetoothHelper. A completed
 * disconnect replies with success. An already-connected state replies with failure code 10008, and
 * a failed connection with failure code 10003. In each of these three cases, completeCallback then
 * receives true.
 */
package com.huawei.fastapp.api.module.bluetooth.callback;
import com.huawei.fastapp.api.module.bluetooth.manager.BluetoothHelper;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

/**
 * GATT 连接回调接口
 */
public class GattConnectionListener implements GattListener {
    private static final String TAG = "b";
    private JSCallback callback = null;
    private StateListener disconnectCallback = null;
    private StateListener completeCallback = null;

    public GattConnectionListener(JSCallback callback, StateListener disconnectCallback,
                                  StateListener completeCallback) {
        this.callback = callback;
        this.disconnectCallback = disconnectCallback;
        this.completeCallback = completeCallback;
    }

    @Override
    public void onConnected(Object object) {
        FastAppLog.debug(TAG,"onConnectSuccess callback");
        BluetoothHelper.getInstance().failWithCode(this.callback, 10008, "bluetooth is connected");

        // completeCallback is called without a null check, so it must be supplied.
        completeCallback.onStateChanged(true);
    }

    @Override
    public void onConnecting(Object object) {}

    @Override
    public void onDisconnected(Object object) {
        FastAppLog.debug(TAG, "onDisConnect callback");
        // disconnectCallback only sees non-null objects, but success is replied in either case.
        if (object != null) {
            disconnectCallback.onStateChanged(object);
        }
        FastAppLog.debug(TAG,"closeBLEConnection onDisConnect OK");
        BluetoothHelper.getInstance().replySuccessWithMessage(this.callback, 0);
        // In all three handlers, completeCallback is signalled after the reply is sent.
        completeCallback.onStateChanged(true);
    }

    @Override
    public void onServicesDiscovered(Object object) {}

    @Override
    public void onConnectFailed(Object object) {
        FastAppLog.debug(TAG, "onConnectFail callback");
        BluetoothHelper.getInstance().failWithCode(this.callback, 10003, "connection fail");

        completeCallback.onStateChanged(true);
    }
}
