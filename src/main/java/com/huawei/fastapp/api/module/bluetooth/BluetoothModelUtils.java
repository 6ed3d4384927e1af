/*
 * Static helpers for the JS Bluetooth bridge. One reports whether a given MAC belongs to a bonded
 * device that is connected right now. The other turns a scan result into the JSON object handed to
 * JS. getConnectStatus calls hidden BluetoothAdapter and BluetoothDevice methods through
 * reflection and answers only through the optional callback.
 */
package com.huawei.fastapp.api.module.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BluetoothScanResult;
import com.huawei.fastapp.BluetoothAdapterHelper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Set;

public class BluetoothModelUtils {
    /**
     * Calls back with success "1" when a bonded, connected device has exactly this MAC, and
     * success "0" otherwise. Any exception, such as a failed reflective lookup or call, becomes
     * fail code 10100.
     */
    public static void getConnectStatus(JSONObject data, WXSDKInstance instance, @Nullable JSCallback callbackId) {
        try {
            Log.e("BlueHelper", "getConnectStatus");
            String mac = data.getString("mac");
            // When the precondition check returns true, this method returns without invoking
            // callbackId itself.
            if (BluetoothAdapterHelper.getInstance().checkConnectPreconditions(mac, callbackId, instance)) {
                return;
            }
            BluetoothAdapter mbBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Method getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", null);
            AccessController.doPrivileged(new PrivilegedAction() {
                @Override
                public Object run() {
                    getConnectionState.setAccessible(true);
                    return null;
                }
            });
            // Only an adapter state of STATE_CONNECTED leads to the per-device checks; every other
            // state falls through to "0".
            int state = (int) getConnectionState.invoke(mbBluetoothAdapter);
            Log.e("BlueHelper", "state " + state);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Set<BluetoothDevice> devices = mbBluetoothAdapter.getBondedDevices();
                for (BluetoothDevice device : devices) {
                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected", null);
                    AccessController.doPrivileged(new PrivilegedAction() {
                        @Override
                        public Object run() {
                            isConnected.setAccessible(true);
                            return null;
                        }
                    });
                    Object resultObj = isConnected.invoke(device);
                    // A result that is not a Boolean counts as not connected.
                    boolean isConnect = resultObj instanceof Boolean ? (Boolean) resultObj : false;
                    Log.e("BlueHelper", "isConnected " + isConnect);
                    if (isConnect) {
                        String address = device.getAddress();
                        // The MAC must match the device address exactly, with case-sensitive
                        // string equality.
                        if (mac != null && mac.equals(address)) {
                            if (callbackId != null) {
                                callbackId.invoke(Result.builder().success("1", 0));
                            }
                            return;
                        }
                    }
                }
            }

            if (callbackId != null) {
                callbackId.invoke(Result.builder().success("0", 0));
            }
        } catch (Exception e) {
            Log.e("BlueHelper", "getConnectStatus  Error");
            FastLogUtils.print2Ide(Log.ERROR, "getConnectStatus  Error");
            if (callbackId != null) {
                callbackId.invoke(Result.builder().fail("getConnectStatus  Error", 10100));
            }
        }
    }

    /**
     * Copies getter values into fixed JSON keys, even when a value is null. The
     * advertisServiceUUIDs key is the one exception: it is left out when getParams returns null.
     */
    public static JSONObject scanResultToJson(BluetoothScanResult result) {
        JSONObject bleDeviceJson = new JSONObject();
        bleDeviceJson.put("name", result.getPackageName());
        bleDeviceJson.put("deviceId", result.getVersion());
        bleDeviceJson.put("RSSI", Integer.valueOf(result.getType()));
        bleDeviceJson.put("localName", result.getPath());
        bleDeviceJson.put("advertisData", result.getData());
        if (result.getParams() != null) {
            bleDeviceJson.put("advertisServiceUUIDs", result.getParams());
        }
        bleDeviceJson.put("serviceData", result.getExtra());
        return bleDeviceJson;
    }
}
