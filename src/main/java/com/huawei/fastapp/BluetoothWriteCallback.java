/*
 * Turns a Bluetooth write result into a JS callback reply. An Integer 0 reports success with
 * message 0. Any other Integer reports failure code 10008 and keeps the callback alive. Null or
 * non-Integer data is ignored, so no reply is sent.
 */
package com.huawei.fastapp;

import com.taobao.weex.bridge.JSCallback;

public class BluetoothWriteCallback implements BluetoothResultListener {

    private JSCallback callback = null;

    public BluetoothWriteCallback(JSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Object data) {
        if (data == null) {
            return;
        }
        if (!(data instanceof Integer)) {
            return;
        }
        if ((Integer) data == 0) {
            BluetoothHelper.getInstance().resultSuccessWithMessage(callback, 0);
        } else {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(callback, 10008,
                            "bluetooth fail to write");
        }
    }
}
