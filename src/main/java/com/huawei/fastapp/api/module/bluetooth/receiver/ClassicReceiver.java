/*
 * Relays classic Bluetooth discovery and adapter broadcasts. Found devices go to the DataListener
 * with their intent. Discovery start, discovery finish and adapter state changes update a
 * BleDeviceState and push an available/discovering JSON object to the JavaScript callback.
 * Discovery finish also signals the listener with a lone true. The state object persists between
 * broadcasts, so each report pairs the enabled flag from the last state change with the
 * discovering flag from the last discovery event.
 */
package com.huawei.fastapp.api.module.bluetooth.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.bluetooth.callback.DataListener;
import com.huawei.fastapp.api.module.bluetooth.manager.BluetoothHelper;
import com.huawei.fastapp.api.module.bluetooth.model.BleDeviceState;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;

public class ClassicReceiver extends BroadcastReceiver {
    private final static String TAG = ClassicReceiver.class.getSimpleName();
    private JSCallback callback = null;
    private BleDeviceState status = null;
    /**
     * Replaced by the default adapter every time discovery finishes, so the constructor value is
     * only used until then.
     */
    private BluetoothAdapter adapter = null;

    private DataListener listener = null;

    public ClassicReceiver(JSCallback callback, BluetoothAdapter adapter, DataListener listener) {
        this.callback = callback;
        this.adapter = adapter;
        this.listener = listener;
        this.status = new BleDeviceState();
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
        FastAppLog.debug(TAG, "onReceive " + action);

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            FastAppLog.debug(TAG, "actionFount ");
            handleFound(intent);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            FastAppLog.debug(TAG, "actionDiscoveryFinished ");
            handleDiscoveryFinished();
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            FastAppLog.debug(TAG, "ACTION_STATE_CHANGED ");
            handleStateChanged(intent);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            FastAppLog.debug(TAG, "ACTION_DISCOVERY_STARTED ");
            handleDiscoveryStarted();
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * Passes (device, intent) to the listener. It returns early with no listener or no device
     * extra, and logs any exception thrown while reading the parcelable.
     */
    private void handleFound(Intent intent) {
        FastAppLog.debug(TAG, "ACTION_FOUND");
        if (null == listener) {
            return;
        }

        BluetoothDevice remoteDevice = null;
        try {
            remoteDevice =
                (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (null == remoteDevice) {
                return;
            }
            listener.onEvent(remoteDevice, intent);
        } catch (Exception e) {
            FastAppLog.error(TAG, "get value from intent exception");
        }
    }

    /**
     * The finish is dropped entirely without a listener, including the JavaScript status report,
     * unlike discovery start.
     */
    private void handleDiscoveryFinished() {
        FastAppLog.debug(TAG, "ACTION_DISCOVERY_FINISHED");
        if (null == listener) {
            return;
        }
        status.setDeviceId(String.valueOf(0));
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Discovering can stay true after a classic finish. Example: the adapter has stopped
        // discovering but BluetoothHelper's isScanning() returns true, so false || true gives
        // discovering true.
        status.setConnected(adapter.isDiscovering() || BluetoothHelper.getInstance().isScanning());
        if (null != callback) {
            JSONObject object = new JSONObject();
            object.put("available", status.getEnabled());
            object.put("discovering", status.getConnected());
            callback.invokeAndKeepAlive(Result.builder().callback(object));
        }
        // The listener is signalled only after the JavaScript status report has been sent.
        listener.onEvent(true);
    }

    /**
     * Runs even when no listener is set, because only the callback is used here.
     */
    private void handleDiscoveryStarted() {
        status.setConnected(true);
        if (null != callback) {
            JSONObject object = new JSONObject();
            object.put("available", status.getEnabled());
            object.put("discovering", status.getConnected());
            callback.invokeAndKeepAlive(Result.builder().callback(object));
        }
    }

    private void handleStateChanged(Intent intent) {
        FastAppLog.debug(TAG, "BluetoothAdapter.ACTION_STATE_CHANGED");
        // A missing extra defaults to STATE_OFF, so it is treated as disabled.
        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        switch (state) {
            // Transitional states count as unavailable; only STATE_ON sets enabled.
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_ON:
            case BluetoothAdapter.STATE_TURNING_OFF:
                status.setEnabled(false);
                break;
            case BluetoothAdapter.STATE_ON:
                status.setEnabled(true);
                break;
            default:
                break;
        }

        // Reported for every state value, including unknown ones that leave enabled unchanged.
        if (null != callback) {
            JSONObject object = new JSONObject();
            object.put("available", status.getEnabled());
            object.put("discovering", status.getConnected());
            callback.invokeAndKeepAlive(Result.builder().callback(object));
        }
    }
}
