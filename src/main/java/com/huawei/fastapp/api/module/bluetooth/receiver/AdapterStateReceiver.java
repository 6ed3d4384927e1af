/*
 * Turns adapter state-change broadcasts into a Boolean for a StateListener. It sends true once the
 * adapter is fully on and false once it is fully off. Transitional states produce no callback, and
 * neither does a missing state extra.
 */
package com.huawei.fastapp.api.module.bluetooth.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.api.module.bluetooth.callback.StateListener;
import com.huawei.fastapp.utils.FastAppLog;

public class AdapterStateReceiver extends BroadcastReceiver {

    private final static String TAG = AdapterStateReceiver.class.getSimpleName();
    private StateListener listener = null;

    public AdapterStateReceiver(StateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields -1, which matches no adapter state, so it falls to the default
        // branch and is ignored.
        int state =
            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        FastAppLog.debug(TAG, "BluetoothAdapter onReceiver, state=" + state);
        // The null check comes inside each case, so a receiver built without a listener still logs
        // every state.
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                FastAppLog.debug(TAG, "BluetoothAdapter.STATE_OFF");
                if (null != listener) {
                    listener.onStateChanged(false);
                }
                break;
            case BluetoothAdapter.STATE_ON:
                FastAppLog.debug(TAG, "BluetoothAdapter.STATE_ON");
                if (null != listener) {
                    listener.onStateChanged(true);
                }
                break;
            default:
                break;
        }

    }
}
