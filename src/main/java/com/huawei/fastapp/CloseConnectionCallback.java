/*
 * Ends a close request on the first onFailure or onProgress report. Either one goes through
 * closed, which drops the device via disconnectListener, answers the script callback with success,
 * then signals finishListener with true. onSuccess, onComplete and onCancel do nothing.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

/**
 * Waits for the device to drop off after closeBLEConnection: once the gatt reports it disconnected (or the
 * connection failed), the device's cached services are dropped, the close call succeeds and the listener is freed.
 */
public class CloseConnectionCallback implements BluetoothOperationCallback {
    private static final String TAG = "CloseConnectionCallback";

    private final JSCallback callback;

    private final BluetoothResultListener disconnectListener;

    private final BluetoothResultListener finishListener;

    /**
     * Set by the first closed call, so later reports return early and the callback and both
     * listeners fire at most once per instance.
     */
    private boolean finished;

    public CloseConnectionCallback(JSCallback callback, BluetoothResultListener disconnectListener,
        BluetoothResultListener finishListener) {
        this.callback = callback;
        this.disconnectListener = disconnectListener;
        this.finishListener = finishListener;
    }

    @Override
    public void onFailure(Object deviceId) {
        FastLogUtils.d(TAG, "onDisConnect");
        closed(deviceId);
    }

    @Override
    public void onProgress(Object deviceId) {
        FastLogUtils.d(TAG, "onConnectFail");
        closed(deviceId);
    }

    @Override
    public void onSuccess(Object data) {
    }

    @Override
    public void onComplete(Object data) {
    }

    @Override
    public void onCancel(Object data) {
    }

    private void closed(Object deviceId) {
        if (finished) {
            return;
        }
        finished = true;
        // The id goes to disconnectListener only when one was reported, but a null id still lets
        // the close succeed and finishListener run.
        if (disconnectListener != null && deviceId != null) {
            disconnectListener.onResult(deviceId);
        }
        if (callback != null) {
            callback.invoke(Result.builder().success());
        }
        if (finishListener != null) {
            finishListener.onResult(true);
        }
    }
}
