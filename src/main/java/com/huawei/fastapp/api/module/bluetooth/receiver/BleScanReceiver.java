/*
 * Relays custom BLE scan broadcasts, matched by action string. Scan start and scan finish each
 * push an available/discovering JSON object to the JavaScript callback. Each found device is
 * handed to the DataListener together with its intent. One BleDeviceState per receiver keeps the
 * scan flag between broadcasts, and its connected flag carries the discovering value. A null
 * intent or action is ignored.
 */
package com.huawei.fastapp.api.module.bluetooth.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.bluetooth.callback.DataListener;
import com.huawei.fastapp.api.module.bluetooth.model.BleDeviceState;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

public class BleScanReceiver extends BroadcastReceiver {
    private final static String TAG = BleScanReceiver.class.getSimpleName();

    private JSCallback callback = null;
    /**
     * The connected flag is set true on scan start and false on finish, then reported as
     * discovering. No handler here changes the enabled flag, so available reports whatever
     * BleDeviceState holds from construction.
     */
    private BleDeviceState status = null;
    private DataListener listener = null;

    public BleScanReceiver(JSCallback callback, DataListener listener) {
        this.callback = callback;
        this.listener = listener;
        status = new BleDeviceState();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        String action = intent.getAction();
        if (null == action) {
            return;
        }

        if ("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_START".equals(action)) {
            handleScanStarted();
        } else if ("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_FINISHED".equals(action)) {
            handleScanFinished();
        } else if ("com.taobao.weappplus_sdk.ACTION_BLE_DEVICE_FOUND".equals(action)) {
            handleDeviceFound(intent);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * The flag is cleared before the callback check, so the state stays accurate even when no
     * callback is set.
     */
    private void handleScanFinished() {
        FastAppLog.debug(TAG, "ACTION_BLE_SCAN_FINISHED");
        status.setConnected(false);
        if (null != callback) {
            JSONObject object = new JSONObject();
            object.put("available", status.getEnabled());
            object.put("discovering", status.getConnected());
            // Invoked with keep-alive so the same callback can receive the later start and finish
            // updates.
            callback.invokeAndKeepAlive(Result.builder().callback(object));
        }
    }

    /**
     * Mirrors handleScanFinished but sets discovering to true, e.g. start gives discovering true
     * and a later finish gives discovering false.
     */
    private void handleScanStarted() {
        FastAppLog.debug(TAG, "ACTION_BLE_SCAN_START");
        status.setConnected(true);
        if (null != callback) {
            JSONObject object = new JSONObject();
            object.put("available", status.getEnabled());
            object.put("discovering", status.getConnected());
            callback.invokeAndKeepAlive(Result.builder().callback(object));
        }

    }

    /**
     * Forwards (device, intent) to the listener. It returns early when no listener is set or the
     * intent has no device extra. A failure while reading the parcelable is logged rather than
     * thrown.
     */
    private void handleDeviceFound(Intent intent) {
        FastAppLog.debug(TAG, "ACTION_BLE_DEVICE_FOUND");
        if (null == listener) {
            return;
        }
        BluetoothDevice remoteDevice = null;
        try {
            remoteDevice =
                    (BluetoothDevice) intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (null == remoteDevice) {
                return;
            }
            listener.onEvent(remoteDevice, intent);
        } catch (Exception e) {
            FastAppLog.error(TAG, "intent getParcelableExtra error");
        }
    }
}
