/*
 * Keeps Bluetooth LE GATT client connections for the app and turns each GATT event into a local
 * broadcast intent. initialize must run first: it sets the adapter and the broadcast helper, and
 * without them connect and disconnect return false and every handler drops its event. connect
 * opens a client with the one shared gattCallback. A successful connection adds the gatt to
 * gattList, broadcasts ACTION_GATT_CONNECTED and starts service discovery. A disconnect or failed
 * connection closes the gatt, removes it from the list and broadcasts that outcome. Characteristic
 * reads, writes and notifications are broadcast with their value bytes.
 */
package com.huawei.fastapp.api.module.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.api.module.bluetooth.callback.DeviceFoundListener;
import com.huawei.fastapp.JsResultSender;
import com.huawei.fastapp.api.module.bluetooth.manager.BluetoothHelper;
import com.huawei.fastapp.api.module.bluetooth.model.BleError;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import com.huawei.fastapp.LocalBroadcastHelper;

/**
 * All platform GATT calls used here need API 18, so the whole class carries that requirement.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothGattManager {
    private static final String TAG = "BlueTooth";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile BluetoothGattManager instance = null;

    /**
     * Set by initialize; a null value means initialize has not succeeded, and connect and
     * disconnect then refuse to run.
     */
    private BluetoothAdapter adapter = null;

    /**
     * Open GATT clients this manager connected, at most one per device address because addGatt
     * checks findGatt first; entries leave only through closeGatt.
     */
    private List<BluetoothGatt> gattList = new ArrayList<>();

    /**
     * Set once by the first successful initialize; every handler returns early while it is null,
     * so events arriving before initialize are lost.
     */
    private LocalBroadcastHelper helper = null;

    private BluetoothGattManager() {
        /* empty constructor */
    }

    /**
     * get the instance of BluetoothGattManager
     * @return the instance
     */
    public static BluetoothGattManager getInstance() {
        // The first check skips locking once the singleton exists; the second check, inside the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (BluetoothGattManager.class) {
                if (instance == null) {
                    instance = new BluetoothGattManager();
                }
            }
        }
        return instance;
    }

    /**
     * handle callback of connection state change
     * @param gatt BluetoothGatt object
     * @param status callback status
     * @param newState newState=2 means connected, newState=0 means disconnected
     */
    private void handleConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (helper == null || gatt == null) {
            return;
        }

        FastAppLog.warn(TAG, "onConnectionStateChangeCallback status:" + status + ", newState:" + newState);
        // Any non-success status is handled as a failed connection whatever newState says, so
        // connected or disconnected states are dispatched only with GATT_SUCCESS.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            dispatchConnectionState(gatt, newState);
        } else {
            // 此时触发的是GATT连接不成功回调,此时需要关闭该连接
            FastAppLog.info(TAG, "closeBluetoothGattList");
            // Closing first releases the client and drops it from gattList, so listeners of the
            // failure broadcast never find a stale entry.
            closeGatt(gatt);
            BluetoothDevice dev = gatt.getDevice();
            // Same extra key as sendAddressBroadcast, so receivers read the address the same way
            // for success, failure and disconnect.
            sendDisconnectBroadcast("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL",
                    dev.getAddress());
        }
    }

    /**
     * dispatch connection state
     * @param gatt BluetoothGatt object
     * @param newState new connect state
     */
    private void dispatchConnectionState(BluetoothGatt gatt, int newState) {
        // Only CONNECTED and DISCONNECTED change anything; intermediate states such as connecting
        // are logged and ignored.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            FastAppLog.warn(TAG, "BluetoothProfile.STATE_CONNECTED");
            handleConnected(gatt);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            FastAppLog.warn(TAG, "BluetoothProfile.STATE_DISCONNECTED");
            handleDisconnected(gatt);
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * handle connected event
     * @param gatt BluetoothGatt object
     */
    private void handleConnected(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }

        BluetoothDevice device = gatt.getDevice();
        if (device == null) {
            return;
        }

        onGattConnected(device.getAddress(), gatt);
    }

    /**
     * send connect broadcast when gatt finish connecting
     * @param address device mac address
     * @param gatt BluetoothGatt object
     */
    private void onGattConnected(String address, BluetoothGatt gatt) {
        // With an empty address the gatt is neither recorded nor asked to discover services.
        if (TextUtils.isEmpty(address)) {
            return;
        }

        // If this address is already recorded, addGatt disconnects the new gatt, but the broadcast
        // and discovery below still run for it.
        addGatt(gatt);
        sendAddressBroadcast("com.bluetooth.le.ACTION_GATT_CONNECTED", address);
        // The result returns through onServicesDiscovered to handleServicesDiscovered, which
        // broadcasts the service list.
        gatt.discoverServices();
    }

    /**
     * handle disconnected event
     * @param gatt BluetoothGatt object
     */
    private void handleDisconnected(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }

        BluetoothDevice device = gatt.getDevice();
        if (device == null) {
            return;
        }
        onGattDisconnected(device.getAddress(), gatt);
    }

    /**
     * send disconnect broadcast when gatt finish disconnecting
     * @param address device mac address
     * @param gatt BluetoothGatt object
     */
    private void onGattDisconnected(String address, BluetoothGatt gatt) {
        if (TextUtils.isEmpty(address)) {
            return;
        }

        // After close the gatt object cannot be reused, and a later disconnect call no longer
        // finds this address.
        closeGatt(gatt);
        sendAddressBroadcast("com.bluetooth.le.ACTION_GATT_DISCONNECTED", address);
    }

    /**
     * send broadcast when gatt finish servicesDiscovered
     * @param gatt BluetoothGatt object
     * @param status status of servicesDiscovered
     */
    private void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        if (helper == null || gatt == null) {
            return;
        }

        // A failed discovery sends no broadcast at all, so listeners get no signal for it.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastServicesDiscovered(gatt);
        }
    }

    /**
     * broadcast services discovered
     * @param gatt BluetoothGatt object
     */
    private void broadcastServicesDiscovered(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }

        List<BluetoothGattService> list = gatt.getServices();
        if (list == null) {
            return;
        }

        // The list counts as usable once any service has at least one non-null characteristic; for
        // services [A with none, B with one], A is skipped, B sets the flag, and both loops stop.
        boolean isServiceLegal = false;
        for (BluetoothGattService service : list) {
            if (service == null) {
                continue;
            }

            List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
            if (chars == null) {
                continue;
            }

            for (BluetoothGattCharacteristic c : chars) {
                if (c != null) {
                    isServiceLegal = true;
                    break;
                }
            }

            if (isServiceLegal) {
                break;
            }
        }

        if (isServiceLegal) {
            // The whole list is sent, including services without characteristics;
            // broadcastServices drops only null entries.
            broadcastServices("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", list);
        }
    }

    /**
     * initialize BluetoothGattManager
     * @param context context
     * @return initialize result
     */
    public boolean initialize(Context context) {
        if (context == null) {
            return false;
        }

        // The adapter is looked up again on every call, while the helper below is created only the
        // first time.
        this.adapter = BluetoothHelper.getInstance().getBluetoothAdapter(context);
        if (this.adapter == null) {
            return false;
        }

        if (helper == null) {
            helper = LocalBroadcastHelper.getInstance(context);
        }

        return true;
    }

    /**
     * gatt connect device
     * @param context context
     * @return boolean
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean connect(Context context, String address, DeviceFoundListener listener, JSCallback callback,
            JsResultSender resultSender, Handler bleThreadHandler) {
        FastAppLog.info(TAG, "connectBluetoothGatt");
        // Returning false here sends nothing to the listener or callback, so the caller must
        // report this case itself.
        if (adapter == null || address == null || helper == null || context == null || listener == null) {
            FastAppLog.error(TAG, "connectBluetoothGatt init fail");
            return false;
        }

        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed address, which the
            // RuntimeException catch below turns into error 10008.
            BluetoothDevice dev = adapter.getRemoteDevice(address);
            if (dev == null) {
                FastAppLog.error(TAG, "connectBluetoothGatt getRemoteDevice null");
                FastAppLog.logJs(Log.ERROR, "connectBluetoothGatt getRemoteDevice null");
                listener.onDeviceFound(false, new BleError(10006, "no connection"));
                return false;
            }

            // A connect attempt starts only when the system reports the device fully disconnected;
            // true then means the attempt began, and its outcome arrives later through
            // gattCallback.
            if (isDeviceDisconnected(context, dev)) {
                FastAppLog.error(TAG, "connectBluetoothGatt isBluetoothDeviceDisonnected");
                FastAppLog.logJs(Log.ERROR, "connectBluetoothGatt isBluetoothDeviceDisonnected");
                // 设备是断开状态下才进行连接，其他状况根据协议不会进行连接
                dev.connectGatt(context, false, gattCallback);
            } else {
                // here we just search it in our gatt list.
                if (findGatt(address) == null) {
                    // Any state other than disconnected, including connecting, lands here; no
                    // entry in gattList means this manager did not make the connection.
                    listener.onDeviceFound(false, new BleError(10003, "device has been connected by other app"));
                    FastAppLog.warn(TAG, "device has conneted by other app");
                } else {
                    listener.onDeviceFound(false, new BleError(10003, "device has been connected"));
                    FastAppLog.warn(TAG, "device has conneted by this app");
                }
                return false;
            }
            return true;
        } catch (RuntimeException runtimeException) {
            FastAppLog.warn(TAG, runtimeException.getMessage());
            // Runtime failures reach the JS side through resultSender, unlike the other failures,
            // which go to the listener.
            resultSender.sendResult(callback, bleThreadHandler, 10008, "system error");
            return false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isDeviceDisconnected(Context context, BluetoothDevice dev) {
        // Asks BluetoothManager for the device's GATT profile state, which covers connections made
        // by any app.
        int state = BluetoothHelper.getInstance().getBluetoothManager(context)
                .getConnectionState(dev, BluetoothGatt.GATT);
        FastAppLog.warn(TAG, "The BTdev connectionState is " + state + " before connectBluetoothGatt");
        return state == BluetoothProfile.STATE_DISCONNECTED;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean disconnect(Context context, String address) {
        // An empty gattList means this manager has nothing to disconnect, so the call fails before
        // any lookup.
        if (adapter == null || TextUtils.isEmpty(address) || gattList.isEmpty() || helper == null) {
            FastAppLog.warn(TAG, "disconnect init fail");
            return false;
        }

        BluetoothGatt gatt = findGatt(address);
        if (gatt == null) {
            FastAppLog.warn(TAG, "not in GattList, maybe disconnected by system");
            return false;
        }

        BluetoothDevice dev = gatt.getDevice();
        // true only means a disconnect was requested; the following onConnectionStateChange
        // callback closes the gatt and broadcasts ACTION_GATT_DISCONNECTED.
        if (BluetoothHelper.getInstance().getBluetoothManager(context).getConnectionState(dev,
                BluetoothGatt.GATT) != BluetoothProfile.STATE_DISCONNECTED) {
            FastAppLog.warn(TAG, "trigger Gatt disconnect");

            // if not disconnected, trigger gatt disconnect, and onConnectionStateChange callback will be triggered.
            gatt.disconnect();

            return true;
        }

        // If the system already reports the device disconnected, nothing is requested and the gatt
        // stays in gattList.
        return false;
    }

    private void sendAddressBroadcast(String action, String address) {
        Intent intent = new Intent(action);
        // A null address is sent as an empty string, so receivers never get a null extra.
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS", address == null ? "" : address);
        helper.sendBroadcast(intent);
    }

    private void sendDisconnectBroadcast(String action, String address) {
        Intent intent = new Intent(action);
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS", address == null ? "" : address);
        helper.sendBroadcast(intent);
    }

    /**
     * Serves both notifications and successful reads, so both are broadcast as ACTION_DATA_CHANGE.
     */
    private void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (helper == null || gatt == null || characteristic == null) {
            return;
        }

        FastAppLog.warn(TAG, "characteristicChangedCallback onCharacteristicChanged");

        BluetoothDevice dev = gatt.getDevice();
        if (dev == null) {
            return;
        }

        broadcastCharacteristicChange(dev.getAddress(), characteristic);
    }

    private void handleCharacteristicWrite(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic, int status) {
        if (helper == null || gatt == null || characteristic == null) {
            return;
        }

        FastAppLog.warn(TAG, "onCharacteristicWrite =" + status);

        // The write broadcast carries the value and the status, but no device or characteristic
        // id.
        broadcastCharacteristicWrite("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC", characteristic, status);
    }

    private void broadcastCharacteristicData(String action, String deviceId,
                                             String characteristicId, BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);

        if (characteristic != null) {
            final byte[] data = characteristic.getValue();
            // An empty or missing value adds no EXTRA_DATA at all, so receivers must allow for the
            // extra being absent.
            if (data != null && data.length > 0) {
                intent.putExtra("com.bluetooth.le.EXTRA_DATA", data);
            }
        }

        // Null ids become empty strings so the extras are always present.
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICEID", (deviceId == null ? "" : deviceId));
        intent.putExtra("com.bluetooth.le.EXTRA_CHARACTERISTIC_ID",
                (characteristicId == null ? "" : characteristicId));

        helper.sendBroadcast(intent);
    }

    /**
     * Service objects are passed whole as a parcelable list, with nulls dropped, under one bundle
     * key.
     */
    private void broadcastServices(String action, List<BluetoothGattService> services) {
        if (services == null) {
            return;
        }

        final ArrayList<BluetoothGattService> list = new ArrayList<BluetoothGattService>();
        final Bundle extras = new Bundle();
        for (BluetoothGattService s : services) {
            if (s != null) {
                list.add(s);
            }
        }
        extras.putParcelableArrayList("com.bluetooth.le.EXTRA_BLUETOOTH_SERVICE", list);
        final Intent intent = new Intent(action);
        intent.putExtras(extras);
        helper.sendBroadcast(intent);
    }

    private void broadcastCharacteristicChange(String deviceId, BluetoothGattCharacteristic characteristic) {
        if (deviceId == null || characteristic == null) {
            return;
        }

        // Without a UUID there is no characteristic id to send, so the change is dropped.
        UUID uuid = characteristic.getUuid();
        if (uuid == null) {
            return;
        }

        // UUID.toString gives the lowercase hyphenated 36-character form, which receivers get as
        // the characteristic id.
        String characteristicId = uuid.toString();
        broadcastCharacteristicData("com.bluetooth.le.ACTION_DATA_CHANGE", deviceId, characteristicId,
                characteristic);
    }

    private void broadcastCharacteristicWrite(String action,
                                              BluetoothGattCharacteristic characteristic, int status) {
        final Intent intent = new Intent(action);

        // characteristic cannot be null here because handleCharacteristitWrite, the only caller,
        // returns on null first.
        final byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            intent.putExtra("com.bluetooth.le.EXTRA_DATA", data);
        }

        // The raw GATT status is passed on, where 0 (GATT_SUCCESS) means the write succeeded.
        intent.putExtra("com.bluetooth.le.EXTRA_STATUS", status);

        helper.sendBroadcast(intent);
    }

    /**
     * Linear scan that returns the first entry whose device address matches; TextUtils.equals also
     * allows a null address, which matches only a null device address.
     */
    private BluetoothGatt findGatt(String address) {
        for (BluetoothGatt gatt : gattList) {
            if (gatt == null) {
                continue;
            }

            BluetoothDevice c = gatt.getDevice();
            if (c == null) {
                continue;
            }

            if (TextUtils.equals(c.getAddress(), address)) {
                return gatt;
            }
        }
        return null;
    }

    private void addGatt(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }

        BluetoothDevice dev = gatt.getDevice();
        if (dev == null) {
            return;
        }

        // A duplicate is not stored; its own disconnect callback later reaches closeGatt, which
        // removes by identity and so leaves the stored entry in place.
        if (findGatt(dev.getAddress()) == null) {
            gattList.add(gatt);
            FastAppLog.warn(TAG, "inserted, BluetoothGattList[" + gattList.size() + "]");
        } else {
            FastAppLog.warn(TAG, "find duplicate in BluetoothGattList, disconnect this");
            gatt.disconnect();
        }
    }

    private void closeGatt(BluetoothGatt gatt) {
        if (gatt == null) {
            FastAppLog.error(TAG, "closeBluetoothGattList null == gatt");
            return;
        }

        // The gatt is closed even when it is not in the list; removal compares references, so at
        // most one entry goes.
        gatt.close();
        for (Iterator<BluetoothGatt> iter = gattList.iterator(); iter.hasNext(); ) {
            if (iter.next() == gatt) {
                iter.remove();
                FastAppLog.warn(TAG, "gatt closed from GattList[" + gattList.size() + "] after disconnected");
                break;
            }
        }
    }

    /**
     * Returns the live list itself, so changes made by a caller also change what findGatt and
     * disconnect see.
     */
    public List<BluetoothGatt> getGattList() {
        return gattList;
    }
    /**
     * One callback instance serves every connection; each event tells devices apart only by its
     * gatt argument.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            FastAppLog.info(TAG, "BluetoothGattCallback onCharacteristicChanged");
            if (null == characteristic) {
                FastAppLog.error(TAG, "null==characteristic onCharacteristicChanged");
                return;
            }

            // Only characteristics declaring notify or indicate are forwarded; changes on others
            // are logged and dropped.
            if (((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) ||
                ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)) {
                FastAppLog.info(TAG, "BluetoothGattCallback onCharacteristicChanged OK");
                handleCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            FastAppLog.info(TAG, "onCharacteristicRead status " + status);
            // Successful reads reuse the change path, so the value read is broadcast as
            // ACTION_DATA_CHANGE.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handleCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            FastAppLog.info(TAG, "onCharacteristicWrite");
            handleCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            FastAppLog.info(TAG, "connectBluetoothGatt onConnectionStateChange");
            // Connection state handling is queued through WXBridgeManager instead of running here,
            // so it changes gattList outside this callback; the other callbacks run their handlers
            // directly.
            WXBridgeManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    handleConnectionStateChange(gatt, status, newState);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            FastAppLog.info(TAG, "onServicesDiscovered");
            // Runs directly in the callback, so discovery broadcasts are not queued through
            // WXBridgeManager.
            handleServicesDiscovered(gatt, status);
        }

    };
}
