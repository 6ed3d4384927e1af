/*
 * Turns Bluetooth LE broadcast intents into calls on registered listeners. onReceive reads the
 * device address extra, using an empty string when it is absent, then dispatches by action to one
 * private handler per action; unknown actions are only logged. Connected, connect-failed and
 * disconnected events go to both the primary and the secondary operation callback, while
 * already-connected events and discovered service lists go only to the primary one. Data-change
 * intents reach the BleDeviceListener and write-status intents reach the BluetoothResultListener,
 * and each handler skips its call when its listener is null. Listeners are plain fields swapped
 * through setters, with no synchronization.
 */
package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothGattReceiver extends BroadcastReceiver {
    private static final String TAG = BluetoothGattReceiver.class.getSimpleName();

    /**
     * Primary callback: it receives every connection event and also the discovered-services list.
     */
    private BluetoothOperationCallback gattCallback = null;

    /**
     * Receives connected, connect-failed and disconnected events, but not already-connected or
     * services-discovered.
     */
    private BluetoothOperationCallback secondaryGattCallback = null;

    private BleDeviceListener dataCallback = null;

    /**
     * The constructor does not set it, so it stays null and write results are dropped until
     * setWriteCallback is called.
     */
    private BluetoothResultListener writeCallback = null;

    /**
     * BluetoothGattReceiver
     *
     * @param gattCallback          BluetoothOperationCallback
     * @param secondaryGattCallback BluetoothOperationCallback
     * @param dataCallback          BleDeviceListener
     */
    public BluetoothGattReceiver(BluetoothOperationCallback gattCallback, BluetoothOperationCallback secondaryGattCallback,
                                 BleDeviceListener dataCallback) {
        this.gattCallback = gattCallback;
        this.secondaryGattCallback = secondaryGattCallback;
        this.dataCallback = dataCallback;
    }

    /**
     * Missing extras are replaced by an empty array or empty strings, so onData never receives
     * null; the device id here comes from EXTRA_DEVICEID, not from the address extra used for
     * connection events.
     */
    private void handleDataChange(Intent intent) {
        FastLogUtils.d(TAG, "ACTION_DATA_CHANGE");
        if (this.dataCallback == null) {
            return;
        }

        byte[] data = intent.getByteArrayExtra("com.bluetooth.le.EXTRA_DATA");
        if (data == null) {
            data = new byte[0];
        }

        String deviceId = intent.getStringExtra("com.bluetooth.le.EXTRA_DEVICEID");
        if (deviceId == null) {
            deviceId = "";
        }

        String characteristicId = intent.getStringExtra("com.bluetooth.le.EXTRA_CHARACTERISTIC_ID");
        if (characteristicId == null) {
            characteristicId = "";
        }
        this.dataCallback.onData(data, deviceId, characteristicId);
    }

    private void handleAlreadyConnected(String deviceId) {
        FastLogUtils.d(TAG, "ACTION_GATT_ALREADY_CONNECTED");
        if (this.gattCallback != null) {
            this.gattCallback.onSuccess(deviceId);
        }
    }

    private void handleConnected(String deviceId) {
        FastLogUtils.d(TAG, "ACTION_GATT_CONNECTED");
        if (this.gattCallback != null) {
            this.gattCallback.onSuccess(deviceId);
        }

        if (this.secondaryGattCallback != null) {
            this.secondaryGattCallback.onSuccess(deviceId);
        }
    }

    /**
     * A failed connection is reported through onProgress, not onFailure; only a disconnect
     * triggers onFailure.
     */
    private void handleConnectFailed(String deviceId) {
        FastLogUtils.d(TAG, "ACTION_GATT_CONNECTED_FAIL");
        if (this.gattCallback != null) {
            this.gattCallback.onProgress(deviceId);
        }

        if (this.secondaryGattCallback != null) {
            this.secondaryGattCallback.onProgress(deviceId);
        }
    }

    private void handleDisconnected(String deviceId) {
        FastLogUtils.d(TAG, "ACTION_GATT_DISCONNECTED");
        if (this.gattCallback != null) {
            this.gattCallback.onFailure(deviceId);
        }

        if (this.secondaryGattCallback != null) {
            this.secondaryGattCallback.onFailure(deviceId);
        }
    }

    /**
     * The raw-typed list is passed on unchanged. Nothing is sent when the extra is missing, and
     * any exception while reading it is caught and logged so the receiver keeps running.
     */
    private void handleServicesDiscovered(Intent intent) {
        FastLogUtils.d(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
        try {
            ArrayList services = intent.getParcelableArrayListExtra("com.bluetooth.le.EXTRA_BLUETOOTH_SERVICE");
            if (services != null && this.gattCallback != null) {
                this.gattCallback.onComplete(services);
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "get value from intent exception");
        }
    }

    private void handleWriteCharacteristic(Intent intent) {
        FastLogUtils.d(TAG, "ACTION_WRITE_CHARACTERISTIC");
        if (this.writeCallback == null) {
            return;
        }

        // When the intent carries no EXTRA_STATUS, the listener receives -1.
        int status = intent.getIntExtra("com.bluetooth.le.EXTRA_STATUS", -1);

        this.writeCallback.onResult(status);
    }

    public BleDeviceListener getDataCallback() {
        return dataCallback;
    }

    public BluetoothResultListener getWriteCallback() {
        return writeCallback;
    }

    public BluetoothOperationCallback getSecondaryGattCallback() {
        return secondaryGattCallback;
    }

    public BluetoothOperationCallback getGattCallback() {
        return gattCallback;
    }

    public void setDataCallback(BleDeviceListener dataCallback) {
        this.dataCallback = dataCallback;
    }

    public void setWriteCallback(BluetoothResultListener writeCallback) {
        this.writeCallback = writeCallback;
    }

    public void setSecondaryGattCallback(BluetoothOperationCallback secondaryGattCallback) {
        this.secondaryGattCallback = secondaryGattCallback;
    }

    public void setGattCallback(BluetoothOperationCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The address is read before the action check; connection handlers get an empty string
        // rather than null when it is absent.
        String gattDeviceId = intent.getStringExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS");
        if (gattDeviceId == null) {
            gattDeviceId = "";
        }

        final String action = intent.getAction();
        if (action == null) {
            return;
        }

        // Actions are compared as exact strings, and each action reaches at most one handler.
        if ("com.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            handleConnected(gattDeviceId);
        } else {
            if ("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL".equals(action)) {
                handleConnectFailed(gattDeviceId);
            } else {
                if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    handleDisconnected(gattDeviceId);
                } else {
                    if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                        handleServicesDiscovered(intent);
                    } else {
                        if ("com.bluetooth.le.ACTION_DATA_CHANGE".equals(action)) {
                            handleDataChange(intent);
                        } else {
                            if ("com.bluetooth.le.ACTION_GATT_ALREADY_CONNECTED".equals(action)) {
                                handleAlreadyConnected(gattDeviceId);
                            } else {
                                if ("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC".equals(action)) {
                                    handleWriteCharacteristic(intent);
                                } else {
                                    FastLogUtils.d(TAG, "Other cases.");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
