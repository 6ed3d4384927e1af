/*
 * Dispatches custom GATT broadcasts by action string to up to four listeners. Connected, failed
 * and disconnected events go to both the primary and the secondary GattListener. An
 * already-connected event and discovered services go only to the primary. Characteristic data goes
 * to the DataListener as (bytes, device id, characteristic id), and write results go to the
 * StateListener as an int status. Each handler reads its listener field when it runs, so a setter
 * takes effect from the next broadcast.
 */
package com.huawei.fastapp.api.module.bluetooth.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import com.huawei.fastapp.api.module.bluetooth.callback.DataListener;
import com.huawei.fastapp.api.module.bluetooth.callback.GattListener;
import com.huawei.fastapp.api.module.bluetooth.callback.StateListener;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GattReceiver extends BroadcastReceiver {
    private final static String TAG = GattReceiver.class.getSimpleName();
    private GattListener primaryListener = null;
    private GattListener secondaryListener = null;
    private DataListener eventListener = null;
    /**
     * Starts null and is set only through setStateListener, so write-status broadcasts are dropped
     * until that call.
     */
    private StateListener stateListener = null;

    public GattReceiver(GattListener primaryListener, GattListener secondaryListener, DataListener eventListener) {
        this.primaryListener = primaryListener;
        this.secondaryListener = secondaryListener;
        this.eventListener = eventListener;
    }

    public void setSecondaryListener(GattListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setPrimaryListener(GattListener primaryListener) {
        this.primaryListener = primaryListener;
    }

    public GattListener getSecondaryListener() {
        return secondaryListener;
    }

    public GattListener getPrimaryListener() {
        return primaryListener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        // Read before the action check; null becomes an empty string so connection listeners never
        // receive null.
        String deviceId = intent.getStringExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS");
        if (null == deviceId) {
            deviceId = "";
        }
        String action = intent.getAction();
        if (null == action) {
            return;
        }

        if ("com.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
            notifyConnected(deviceId);
        } else if ("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL".equals(action)) {
            notifyConnectFailed(deviceId);
        } else if ("com.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
            notifyDisconnected(deviceId);
        } else if ("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            handleServicesDiscovered(intent);
        } else if ("com.bluetooth.le.ACTION_DATA_CHANGE".equals(action)) {
            handleDataChanged(intent);
        } else if ("com.bluetooth.le.ACTION_GATT_ALREADY_CONNECTED".equals(action)) {
            notifyAlreadyConnected(deviceId);
        } else if ("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC".equals(action)) {
            handleWriteCharacteristic(intent);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * Primary is notified before secondary, and either may be null.
     */
    private void notifyConnectFailed(String deviceId) {
        FastAppLog.debug(TAG, "ACTION_GATT_CONNECTED_FAIL");
        if (null != primaryListener) {
            primaryListener.onConnectFailed(deviceId);
        }

        if (null != secondaryListener) {
            secondaryListener.onConnectFailed(deviceId);
        }
    }

    private void notifyDisconnected(String deviceId) {
        FastAppLog.debug(TAG, "ACTION_GATT_DISCONNECTED");
        if (null != primaryListener) {
            primaryListener.onDisconnected(deviceId);
        }

        if (null != secondaryListener) {
            secondaryListener.onDisconnected(deviceId);
        }
    }

    public DataListener getEventListener() {
        return eventListener;
    }

    public StateListener getStateListener() {
        return stateListener;
    }

    private void notifyConnected(String deviceId) {
        FastAppLog.debug(TAG, "ACTION_GATT_CONNECTED");
        if (null != primaryListener) {
            primaryListener.onConnected(deviceId);
        }

        if (null != secondaryListener) {
            secondaryListener.onConnected(deviceId);
        }
    }

    public void setEventListener(DataListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Missing extras become an empty array or empty strings, so the listener always receives three
     * non-null values. The device id here comes from a different extra key than the address used
     * for connection events.
     */
    private void handleDataChanged(Intent intent) {
        FastAppLog.debug(TAG, "ACTION_DATA_CHANGE");
        if (null == eventListener) {
            return;
        }
        byte[] data = intent.getByteArrayExtra("com.bluetooth.le.EXTRA_DATA");
        if (null == data) {
            data = new byte[0];
        }

        String deviceId = intent.getStringExtra("com.bluetooth.le.EXTRA_DEVICEID");
        if (null == deviceId) {
            deviceId = "";
        }

        String notifyUUID = intent.getStringExtra("com.bluetooth.le.EXTRA_CHARACTERISTIC_ID");
        if (null == notifyUUID) {
            notifyUUID = "";
        }
        eventListener.onEvent(data, deviceId, notifyUUID);
    }

    private void handleWriteCharacteristic(Intent intent) {
        FastAppLog.debug(TAG, "ACTION_WRITE_CHARACTERISTIC");
        if (null == stateListener) {
            return;
        }
        // Defaults to -1 when the status extra is absent, and the value is passed through
        // unchanged.
        final int state =
                intent.getIntExtra("com.bluetooth.le.EXTRA_STATUS", -1);
        stateListener.onStateChanged(state);
    }

    private void handleServicesDiscovered(Intent intent) {
        FastAppLog.debug(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
        try {
            ArrayList<Parcelable> services =
                    intent.getParcelableArrayListExtra("com.bluetooth.le.EXTRA_BLUETOOTH_SERVICE");
            // Services go only to the primary listener; a missing list or a null primary means no
            // call. A failed parcel read is logged, not thrown.
            if (null == services || null == primaryListener) {
                return;
            }
            primaryListener.onServicesDiscovered(services);

        } catch (Exception e) {
            FastAppLog.error(TAG, "get value from intent exception");
        }

    }

    /**
     * Reported as onConnected, but only to the primary listener; the secondary receives nothing
     * for this action.
     */
    private void notifyAlreadyConnected(String deviceId) {
        FastAppLog.debug(TAG, "ACTION_GATT_ALREADY_CONNECTED");
        if (null != primaryListener) {
            primaryListener.onConnected(deviceId);
        }
    }
}
