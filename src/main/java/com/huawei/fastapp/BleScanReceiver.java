/*
 * Listens for broadcast intents reporting BLE scan start, scan finish and found devices, and sends
 * each to its own handler. Start and finish set the discovering flag in a per-receiver
 * AdapterStatus. They then push its available and discovering values to the JS callback, which is
 * kept alive so it can fire again on later broadcasts. A found device is taken from the intent and
 * passed, with the intent, to the device listener. Either the callback or the listener may be
 * null, and the matching reports are then skipped.
 */
package com.huawei.fastapp;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

public class BleScanReceiver extends BroadcastReceiver {
    private static final String TAG = BleScanReceiver.class.getSimpleName();

    private JSCallback callback = null;

    /**
     * Created in the constructor for each receiver, so its discovering flag reflects only the
     * start and finish broadcasts this receiver has handled.
     */
    private AdapterStatus adapterStatus = null;

    private BleDeviceListener deviceListener = null;

    public BleScanReceiver(JSCallback jsCallback, BleDeviceListener bleDeviceListener) {
        this.callback = jsCallback;
        this.deviceListener = bleDeviceListener;
        this.adapterStatus = new AdapterStatus();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or null action returns quietly, without reaching the "Other cases" log.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if ("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_START".equals(action)) {
            handleScanStart();
        } else if ("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_FINISHED".equals(action)) {
            handleScanFinished();
        } else if ("com.taobao.weappplus_sdk.ACTION_BLE_DEVICE_FOUND".equals(action)) {
            handleDeviceFound(intent);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    private void handleDeviceFound(Intent intent) {
        FastLogUtils.d(TAG, "ACTION_BLE_DEVICE_FOUND");
        if (this.deviceListener == null) {
            return;
        }
        try {
            // The device comes from the standard Bluetooth device extra key. A missing device ends
            // the handler silently. An exception from reading the extra or from the listener's
            // onData is caught and only logged.
            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
            if (bluetoothDevice == null) {
                return;
            }
            this.deviceListener.onData(bluetoothDevice, intent);
        } catch (Exception e) {
            FastLogUtils.e(TAG, "intent getParcelableExtra error");
        }
    }

    private void handleScanStart() {
        FastLogUtils.d(TAG, "ACTION_BLE_SCAN_START");
        this.adapterStatus.setDiscovering(true);
        if (this.callback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("available", Boolean.valueOf(this.adapterStatus.isAvailable()));
            jsonObject.put("discovering", Boolean.valueOf(this.adapterStatus.isDiscovering()));
            // invokeAndKeepAlive leaves the callback usable, so the next start or finish broadcast
            // can report through it again.
            this.callback.invokeAndKeepAlive(Result.builder().callback(jsonObject));
        }
    }

    private void handleScanFinished() {
        FastLogUtils.d(TAG, "ACTION_BLE_SCAN_FINISHED");
        this.adapterStatus.setDiscovering(false);
        if (this.callback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("available", Boolean.valueOf(this.adapterStatus.isAvailable()));
            jsonObject.put("discovering", Boolean.valueOf(this.adapterStatus.isDiscovering()));
            this.callback.invokeAndKeepAlive(Result.builder().callback(jsonObject));
        }
    }
}
