/*
 * Turns Bluetooth system broadcasts into updates for a JavaScript callback and a device listener.
 * onReceive routes each action by name: found devices go to the listener, while discovery start
 * and finish and adapter state changes update one shared AdapterStatus. Its available and
 * discovering flags are then sent to the callback as a JSON object. The callback is kept alive, so
 * one registration receives each later update.
 */
package com.huawei.fastapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

public class BluetoothReceiver extends BroadcastReceiver {
    private final static String TAG = BluetoothReceiver.class.getSimpleName();

    /**
     * Receives the JSON status updates; each use is null-checked, so a null callback only skips
     * reporting.
     */
    private JSCallback callback = null;

    /**
     * Shared status record: state changes write its available flag, discovery events write its
     * discovering flag, and every report reads both.
     */
    private AdapterStatus state = null;

    private BluetoothAdapter adapter = null;

    private BleDeviceListener listener = null;

    public BluetoothReceiver(JSCallback callback,
                             BluetoothAdapter adapter,
                             BleDeviceListener listener) {
        this.callback = callback;
        this.adapter = adapter;
        this.listener = listener;
        this.state = new AdapterStatus();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no intent or no action are ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        FastLogUtils.d(TAG, "onReceive " + action);

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            FastLogUtils.d(TAG, "actionFount ");
            handleDeviceFound(intent);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            FastLogUtils.d(TAG, "actionDiscoveryFinished ");
            notifyDiscoveryFinished();
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            FastLogUtils.d(TAG, "ACTION_STATE_CHANGED ");
            handleStateChanged(intent);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            FastLogUtils.d(TAG, "ACTION_DISCOVERY_STARTED ");
            notifyDiscoveryStarted();
        }else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    private void notifyDiscoveryFinished() {
        FastLogUtils.d(TAG, "ACTION_DISCOVERY_FINISHED");
        // With no listener the method returns before reporting, so the callback is not told that
        // discovery finished either.
        if (null == listener) {
            return;
        }

        state.setErrorCode(String.valueOf(0));
        // The field is replaced by the default adapter here, so the adapter given to the
        // constructor is not the one handed to the listener below.
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Discovering stays true if the adapter still reports discovery or the helper reports
        // enabled; it becomes false only when both are false.
        state.setDiscovering(adapter.isDiscovering() || BluetoothHelper.getInstance().getEnabled());

        if (callback != null) {
            JSONObject onSuccess = new JSONObject();
            onSuccess.put("available", state.isAvailable());
            onSuccess.put("discovering", state.isDiscovering());
            callback.invokeAndKeepAlive(Result.builder().callback(onSuccess));
        }

        listener.onData(true, adapter);
    }

    private void notifyDiscoveryStarted() {
        state.setDiscovering(true);

        if (callback != null) {
            JSONObject onSuccess = new JSONObject();
            onSuccess.put("available", state.isAvailable());
            onSuccess.put("discovering", state.isDiscovering());
            callback.invokeAndKeepAlive(Result.builder().callback(onSuccess));
        }
    }

    private void handleDeviceFound(Intent intent) {
        FastLogUtils.d(TAG, "ACTION_FOUND");

        if (null == listener) {
            return;
        }

        // Any exception from reading the extra or from the listener is caught and only logged; a
        // missing device is skipped.
        try {
            BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra(
                    BluetoothDevice.EXTRA_DEVICE);
            if (null == device) {
                return;
            }
            listener.onData(device, intent);
        } catch (Exception ex) {
            FastLogUtils.e(TAG, "get value from intent exception");
        }
    }

    private void handleStateChanged(Intent intent) {
        FastLogUtils.d(TAG, "BluetoothAdapter.ACTION_STATE_CHANGED");

        // A missing EXTRA_STATE defaults to STATE_OFF, so the adapter is marked unavailable. Only
        // STATE_ON makes it available, which means STATE_TURNING_ON still counts as unavailable.
        switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.STATE_OFF)) {
            case BluetoothAdapter.STATE_OFF:
                state.setAvailable(false);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                state.setAvailable(false);
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                state.setAvailable(false);
                break;
            case BluetoothAdapter.STATE_ON:
                state.setAvailable(true);
                break;
            // Unrecognized states leave the flag unchanged, but the callback below still reports
            // the current values.
            default:
                break;
        }

        if (callback != null) {
            JSONObject onSuccess = new JSONObject();
            onSuccess.put("available", state.isAvailable());
            onSuccess.put("discovering", state.isDiscovering());
            callback.invokeAndKeepAlive(Result.builder().callback(onSuccess));
        }
    }
}
