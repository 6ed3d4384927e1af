/*
 * Reduces classic discovery broadcasts to two DataListener signals. Each found device arrives as
 * (false, device, intent), and discovery finish arrives as a single true. The leading Boolean lets
 * one listener tell the two apart. Other actions are only logged, and nothing is forwarded without
 * a listener.
 */
package com.huawei.fastapp.api.module.bluetooth.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.api.module.bluetooth.callback.DataListener;
import com.huawei.fastapp.utils.FastAppLog;

public class DiscoveryReceiver extends BroadcastReceiver {
    private final static String TAG = DiscoveryReceiver.class.getSimpleName();
    private DataListener listener = null;

    public DiscoveryReceiver(DataListener listener) {
        this.listener = listener;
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

        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            handleFound(intent);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            handleDiscoveryFinished();
        }  else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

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
            // The leading false marks a found-device event. A null device extra or a failed parcel
            // read produces no call.
            listener.onEvent(false, remoteDevice, intent);
        } catch (Exception e) {
            FastAppLog.error(TAG, "get value from intent exception");
        }
    }

    /**
     * A lone true marks the end of discovery; no device or intent accompanies it.
     */
    private void handleDiscoveryFinished() {
        FastAppLog.debug(TAG, "ACTION_DISCOVERY_FINISHED");
        if (null == listener) {
            return;
        }
        listener.onEvent(true);
    }
}
