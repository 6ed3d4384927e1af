package com.huawei.fastapp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

/**
 * Access to the device's Bluetooth service for the Bluetooth module.
 */
public final class BluetoothAdapterHelper {
    private static final BluetoothAdapterHelper INSTANCE = new BluetoothAdapterHelper();

    private BluetoothAdapterHelper() {
    }

    public static BluetoothAdapterHelper getInstance() {
        return INSTANCE;
    }

    public BluetoothManager getBluetoothManager(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.BLUETOOTH_SERVICE);
        return service instanceof BluetoothManager ? (BluetoothManager) service : null;
    }

    public BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = getBluetoothManager(context);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Answers the request itself when it cannot go on: no address, or Bluetooth absent or off. The
     * answer is "0" (not connected). Returns true when it answered.
     */
    public boolean checkConnectPreconditions(String mac, JSCallback callback, WXSDKInstance instance) {
        Context context = instance == null ? null : instance.getContext();
        BluetoothAdapter adapter = context == null ? BluetoothAdapter.getDefaultAdapter() : getBluetoothAdapter(context);
        if (mac == null || mac.isEmpty() || adapter == null || !adapter.isEnabled()) {
            if (callback != null) {
                JSONObject result = new JSONObject();
                result.put("state", "0");
                callback.invoke(result);
            }
            return true;
        }
        return false;
    }
}
