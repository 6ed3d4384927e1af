/*
 * Keeps one process-wide manager for Bluetooth LE GATT connections and turns the platform's GATT
 * callbacks into local broadcasts. init must succeed first, because connect and disconnect give up
 * while the adapter or the broadcast helper is still null. connect opens a GATT connection only
 * when the system reports the device as disconnected; after that, the shared gattCallback sends
 * each event through the handle* methods. A successful connection puts the gatt in gattList and
 * starts service discovery, while a failure or a disconnection closes it and removes it from the
 * list. Each outcome goes out as an Intent action carrying extras named com.bluetooth.le.*.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.huawei.fastapp.BleConnectCallback;
import com.huawei.fastapp.BluetoothAdapterHelper;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.JsResultSender;
import com.huawei.fastapp.PairHolder;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

@RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothConnectionManager {
    private static final String TAG = "BlueTooth";

    /**
     * Must be volatile for the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile BluetoothConnectionManager instance = null;

    private BluetoothAdapter bluetoothAdapter = null;

    /**
     * Holds connected gatts, at most one per device address because addGatt refuses duplicates.
     * Entries are added and removed from GATT callbacks, and getGattList hands out this same list
     * object.
     */
    private List<BluetoothGatt> gattList = new ArrayList<BluetoothGatt>();

    private LocalBroadcastHelper localBroadcastManager = null;

    /**
     * Callback for Bluetooth Gatt Service Interaction
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            FastLogUtils.i(TAG, "BluetoothGattCallback onCharacteristicChanged");
            // Only characteristics that declare INDICATE or NOTIFY are forwarded. For example,
            // properties 0x12 (read plus notify) pass the mask test, while 0x02 (read only) fails
            // both masks and the event is dropped.
            if (null == characteristic) {
                FastLogUtils.e(TAG, "null==characteristic onCharacteristicChanged");
                return;
            }
            if (((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != BluetoothGattCharacteristic.PROPERTY_INDICATE)
                    && ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                    != BluetoothGattCharacteristic.PROPERTY_NOTIFY)) {
                return;
            }
            FastLogUtils.i(TAG, "BluetoothGattCallback onCharacteristicChanged OK");
            handleCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            FastLogUtils.i(TAG, "onCharacteristicRead status " + status);
            // A successful read goes through the same path as a notification, so it is also
            // broadcast as ACTION_DATA_CHANGE. A failed read sends no broadcast.
            if (BluetoothGatt.GATT_SUCCESS == status) {
                handleCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            FastLogUtils.i(TAG, "onCharacteristicWrite");
            // The write result is forwarded whatever its status, so listeners also see failed
            // writes through EXTRA_STATUS.
            handleCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            FastLogUtils.i(TAG, "connectBluetoothGatt onConnectionStateChange");
            handleConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            FastLogUtils.i(TAG, "onServicesDiscovered");
            handleServicesDiscovered(gatt, status);
        }
    };

    /**
     * Private, so getInstance is the only way to get the manager.
     */
    private BluetoothConnectionManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each creating one.
     */
    public static BluetoothConnectionManager getInstance() {
        if (null == instance) {
            synchronized (BluetoothConnectionManager.class) {
                if (null == instance) {
                    instance = new BluetoothConnectionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the bluetooth device is disconnected
     *
     * @param context The context object.
     * @param device The target bluetooth device.
     * @return True for disconnection, otherwise false.
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isDeviceDisconnected(Context context, BluetoothDevice device) {

        // Asks the system for this device's GATT profile state, not this manager's list, so a
        // device held by another app does not count as disconnected.
        int connectionState = BluetoothAdapterHelper.getInstance().getBluetoothManager(context).getConnectionState(
                device, BluetoothProfile.GATT);
        FastLogUtils.w(TAG, "The BTdev connectionState is " + connectionState + " before connectBluetoothGatt");
        if (BluetoothProfile.STATE_DISCONNECTED == connectionState) {
            return true;
        }
        return false;
    }

    /**
     * make a bluetooth device Connection: connecting a bluetooth device.
     *
     * @param context The context object.
     * @param mac The device's identification.
     * @param responser The callback receiving the connection result.
     * @param callbackId The js callback.
     * @param resultSender The result sender object.
     * @param handler The handler object.
     * @return True if a GATT connection was started, otherwise false.
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean connect(Context context, String mac, BleConnectCallback responser, JSCallback callbackId, JsResultSender resultSender, Handler handler) {
        FastLogUtils.i(TAG, "connectBluetoothGatt");
        // All five values must be non-null. The adapter and the broadcast helper come from init.
        // If any is missing, the method returns false without calling responser.
        if ((null != bluetoothAdapter) && (null != mac) && (null != localBroadcastManager) && (null != context) && (null != responser)) {
            try {
                // getRemoteDevice throws for a malformed address. That exception is caught below
                // and reported as 10008 through resultSender.
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
                if (null == device) {
                    FastLogUtils.e(TAG, "connectBluetoothGatt getRemoteDevice null");
                    FastLogUtils.print2Ide(Log.ERROR, "connectBluetoothGatt getRemoteDevice null");
                    responser.onResult(false, new PairHolder(10006, "no connection"));
                    return false;
                }
                if (isDeviceDisconnected(context, device)) {
                    FastLogUtils.e(TAG, "connectBluetoothGatt isBluetoothDeviceDisonnected");
                    FastLogUtils.print2Ide(Log.ERROR, "connectBluetoothGatt isBluetoothDeviceDisonnected");
                    // Returns true once the connection attempt has started. The real outcome
                    // arrives later in gattCallback as a CONNECTED or CONNECTED_FAIL broadcast,
                    // and responser is not called on this path. The returned gatt is not stored
                    // here; it joins gattList only in onGattConnected.
                    device.connectGatt(context, false, gattCallback);
                    return true;
                }
                // The device is already connected. If this manager holds no gatt for it, another
                // app must own the connection. Both cases report 10003 and return false.
                if (null == findGattByAddress(mac)) {
                    responser.onResult(false, new PairHolder(10003, "device has been connected by other app"));
                    FastLogUtils.w(TAG, "device has conneted by other app");
                } else {
                    responser.onResult(false, new PairHolder(10003, "device has been connected"));
                    FastLogUtils.w(TAG, "device has conneted by this app");
                }
            } catch (RuntimeException runtimeErr) {
                FastLogUtils.w(TAG, runtimeErr.getMessage());
                // Runtime errors are reported through resultSender with code 10008, not through
                // responser.
                resultSender.sendResult(callbackId, handler, 10008, "system error");
            }
        } else {
            FastLogUtils.e(TAG, "connectBluetoothGatt init fail");
        }
        return false;
    }

    /**
     * Returns true only when a disconnect was actually issued. The gatt stays in gattList until
     * the STATE_DISCONNECTED callback closes and removes it.
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean disconnect(Context context, String mac) {
        String err = "";
        // An empty gattList means this manager holds no connection, so there is nothing to
        // disconnect.
        if (null != bluetoothAdapter && !TextUtils.isEmpty(mac) && !gattList.isEmpty()  && (null != localBroadcastManager)) {

            BluetoothGatt gatt = findGattByAddress(mac);
            if (null != gatt) {
                /* if the device has been disconnected, do not disconnect again */
                if (BluetoothProfile.STATE_DISCONNECTED != BluetoothAdapterHelper.getInstance().getBluetoothManager(context)
                        .getConnectionState(gatt.getDevice(), BluetoothProfile.GATT)) {
                    FastLogUtils.w(TAG, "trigger Gatt disconnect");
                    gatt.disconnect();
                } else {
                    // Already disconnected: returns false with no log and leaves the gatt in the
                    // list as it is.
                    return false;
                }
                return true;
            } else {
                err = "not in GattList, maybe disconnected by system";
            }
        } else {
            err = "disconnect init fail";
        }
        FastLogUtils.w(TAG, err);
        return false;
    }

    /**
     * Linear scan that skips null gatts and gatts without a device. It returns the first gatt
     * whose device address equals the given one, or null.
     */
    private BluetoothGatt findGattByAddress(String address) {
        /* find the gatt whose device has the given address */
        for (BluetoothGatt gatt : gattList) {
            if (null == gatt) {
                continue;
            }
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            if (null == bluetoothDevice) {
                continue;
            }
            String addrFromGatt = bluetoothDevice.getAddress();
            if (TextUtils.equals(addrFromGatt, address)) {
                return gatt;
            }
        }
        return null;

    }

    /**
     * Keeps the first gatt per address. A later gatt for the same address is disconnected instead
     * of stored. Its own disconnect callback then reaches closeGatt, which removes by identity, so
     * the stored entry survives.
     */
    private void addGatt(BluetoothGatt gatt) {
        if (null == gatt) {
            return;
        }
        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (null == bluetoothDevice) {
            return;
        }
        String address = bluetoothDevice.getAddress();
        BluetoothGatt bluetoothGatt = findGattByAddress(address);
        if (null == bluetoothGatt) { // find gatt no duplicate
            gattList.add(gatt);
            FastLogUtils.w(TAG, "inserted, BluetoothGattList[" + gattList.size() + "]");
        } else {
            FastLogUtils.w(TAG, "find duplicate in BluetoothGattList, disconnect this");
            gatt.disconnect(); // find gatt duplicate, disconnect this
        }

    }

    /**
     * Fetches the adapter again on every call but creates the broadcast helper only once. Returns
     * false for a null context or when no adapter is available.
     */
    public boolean init(Context context) {
        if (null == context) {
            return false;
        }
        bluetoothAdapter = BluetoothAdapterHelper.getInstance().getBluetoothAdapter(context);
        if (null == bluetoothAdapter) {
            return false;
        }
        if (null == localBroadcastManager) {
            localBroadcastManager = LocalBroadcastHelper.getInstance(context);
        }
        return true;
    }

    /**
     * Returns the live list, so callers see, and can change, the manager's own state.
     */
    public List<BluetoothGatt> getGattList() {
        return gattList;
    }

    /**
     * A null or empty characteristic value leaves out EXTRA_DATA entirely, and a null address or
     * UUID becomes an empty string. localBroadcastManager must be non-null, which the calling
     * handlers check.
     */
    private void broadcastCharacteristic(String action, String address, String characteristicUuid,
                                         BluetoothGattCharacteristic characteristic) {
        Intent intent = new Intent(action);

        if (null != characteristic) {
            byte[] data = characteristic.getValue();
            if ((null != data) && (data.length > 0)) {
                intent.putExtra("com.bluetooth.le.EXTRA_DATA", data);
            }
        }
        intent.putExtra("com.bluetooth.le.EXTRA_DEVICEID",
                (null == address) ? "" : address);

        intent.putExtra("com.bluetooth.le.EXTRA_CHARACTERISTIC_ID",
                (null == characteristicUuid) ? "" : characteristicUuid);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Uses characteristic without a null check, relying on handleCharacteristicWrite to have
     * checked it. EXTRA_STATUS is included even when the write failed.
     */
    private void broadcastWriteResult(String action, BluetoothGattCharacteristic characteristic, int status) {
        Intent intent = new Intent(action);

        byte[] data = characteristic.getValue();
        if ((null != data) && (data.length > 0)) {
            intent.putExtra("com.bluetooth.le.EXTRA_DATA", data);
        }
        intent.putExtra("com.bluetooth.le.EXTRA_STATUS", status);

        localBroadcastManager.sendBroadcast(intent);
    }

    private void broadcastDeviceAddress(String action, String address) {
        Intent intent = new Intent(action);

        intent.putExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS",
                (null == address) ? "" : address);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Null services are dropped before the list goes into the bundle. A null list sends nothing.
     */
    private void broadcastServices(String action, List<BluetoothGattService> services) {
        if (null == services) {
            return;
        }
        ArrayList<BluetoothGattService> servicesSerializable = new ArrayList<BluetoothGattService>();

        Bundle bun = new Bundle();

        for (BluetoothGattService service : services) {
            if (null == service) {
                continue;
            }
            servicesSerializable.add(service);
        }
        bun.putParcelableArrayList("com.bluetooth.le.EXTRA_BLUETOOTH_SERVICE", servicesSerializable);

        Intent intent = new Intent(action);
        intent.putExtras(bun);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Builds the same extra as broadcastDeviceAddress; only the action name tells listeners the
     * connection failed.
     */
    private void broadcastConnectFailed(String action, String address) {
        Intent intent = new Intent(action);

        intent.putExtra("com.bluetooth.le.EXTRA_DEVICE_ADDRESS",
                (null == address) ? "" : address);

        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * No broadcast is sent when the gatt has no device, because the address is part of the event.
     */
    private void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if ((null != localBroadcastManager) && (null != gatt) && (null != characteristic)) {
            FastLogUtils.w(TAG, "characteristicChangedCallback onCharacteristicChanged");
            BluetoothDevice bluetoothDevice = gatt.getDevice();
            if (null == bluetoothDevice) {
                return;
            }
            broadcastCharacteristicChange(bluetoothDevice.getAddress(), characteristic);
        }

    }

    private void handleCharacteristicWrite(BluetoothGatt gatt,
                                           BluetoothGattCharacteristic characteristic, int status) {
        if ((null != localBroadcastManager) && (null != gatt) && (null != characteristic)) {
            FastLogUtils.w(TAG, "onCharacteristicWrite =" + status);
            broadcastWriteResult("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC", characteristic, status);
        }

    }

    /**
     * Any status other than GATT_SUCCESS counts as a failed connection, whatever newState says.
     * The gatt is closed and removed, and CONNECTED_FAIL is broadcast with its address.
     */
    private void handleConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if ((null == localBroadcastManager) || (null == gatt)) {
            return;
        }

        FastLogUtils.w(TAG, "onConnectionStateChangeCallback status:" + status + ", newState:" + newState);
        if (BluetoothGatt.GATT_SUCCESS == status) {
            handleConnectionState(gatt, newState);
        } else {
            /* on failure, close the gatt and report the failed connection */
            FastLogUtils.i(TAG, "closeBluetoothGattList");
            closeGatt(gatt);
            broadcastConnectFailed("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL", gatt.getDevice().getAddress());
        }
    }

    /**
     * Intermediate states such as connecting or disconnecting are only logged and trigger no
     * broadcast.
     */
    private void handleConnectionState(BluetoothGatt gatt, int newState) {
        if (BluetoothProfile.STATE_CONNECTED == newState) {
            FastLogUtils.w(TAG, "BluetoothProfile.STATE_CONNECTED");
            handleConnected(gatt);
        } else if (BluetoothProfile.STATE_DISCONNECTED == newState) {
            FastLogUtils.w(TAG, "BluetoothProfile.STATE_DISCONNECTED");
            handleDisconnected(gatt);
        } else {
            FastLogUtils.d(TAG, "Other cases.");
        }
    }

    /**
     * Closes the gatt even when it is not in gattList, for example after a failed first
     * connection. Removal matches by reference and stops at the first match.
     */
    private void closeGatt(BluetoothGatt gatt) {
        if (null == gatt) {
            FastLogUtils.e(TAG, "closeBluetoothGattList null == gatt");
            return;
        }

        gatt.close();
        /* remove it from gatt list */
        for (Iterator<BluetoothGatt> iterator = gattList.iterator(); iterator.hasNext();) {
            BluetoothGatt gattFromList = iterator.next();
            if (gattFromList == gatt) {
                iterator.remove();
                FastLogUtils.w(TAG, "gatt closed from GattList[" + gattList.size() + "] after disconnected");
                  break;
            }
        }
    }

    /**
     * Silently ignores a gatt with no device, so it is neither stored nor announced.
     */
    private void handleConnected(BluetoothGatt gatt) {
        if (null == gatt) {
            return;
        }
        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (null == bluetoothDevice) {
            return;
        }
        String address = bluetoothDevice.getAddress();
        onGattConnected(address, gatt);

    }

    /**
     * Needs a non-null UUID because it becomes the EXTRA_CHARACTERISTIC_ID extra.
     */
    private void broadcastCharacteristicChange(String address, BluetoothGattCharacteristic characteristic) {
        if ((null == address) || (null == characteristic)) {
            return;
        }
        UUID uuid = characteristic.getUuid();
        if (null == uuid) {
            return;
        }
        broadcastCharacteristic("com.bluetooth.le.ACTION_DATA_CHANGE", address, uuid.toString(), characteristic);
    }

    /**
     * Order matters here: the gatt is stored first, CONNECTED is broadcast, and only then does
     * service discovery start, with its result arriving in onServicesDiscovered. An empty address
     * skips all three.
     */
    private void onGattConnected(String address, BluetoothGatt gatt) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        addGatt(gatt);
        broadcastDeviceAddress("com.bluetooth.le.ACTION_GATT_CONNECTED", address);
        gatt.discoverServices();
    }

    /**
     * As with connecting, a gatt with no device is ignored and stays open.
     */
    private void handleDisconnected(BluetoothGatt gatt) {
        if (null == gatt) {
            return;
        }

        BluetoothDevice bluetoothDevice = gatt.getDevice();
        if (null == bluetoothDevice) {
            return;
        }

        String address = bluetoothDevice.getAddress();
        onGattDisconnected(address, gatt);
    }

    /**
     * An empty address leaves the gatt open and in the list, and no DISCONNECTED broadcast is
     * sent.
     */
    private void onGattDisconnected(String address, BluetoothGatt gatt) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        closeGatt(gatt);
        broadcastDeviceAddress("com.bluetooth.le.ACTION_GATT_DISCONNECTED", address);
    }

    /**
     * A failed discovery sends no broadcast, so listeners only ever hear of successful
     * discoveries.
     */
    private void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        if ((null == localBroadcastManager) || (null == gatt)) {
            return;
        }
        if (BluetoothGatt.GATT_SUCCESS == status) {
            /* services are only reported when at least one characteristic exists */
            handleServicesFound(gatt);
        }
    }

    private void handleServicesFound(BluetoothGatt gatt) {
        if (null == gatt) {
            return;
        }
        List<BluetoothGattService> services = gatt.getServices();
        if (null == services) {
            return;
        }

        // The labeled loop sends a single broadcast once it finds the first non-null
        // characteristic in any service. For example, services [A with none, B with two] produce
        // one broadcast listing both A and B, and nothing if neither has one.
        outer: for (BluetoothGattService gattService : services) {
            if (null == gattService) {
                continue;
            }
            List<BluetoothGattCharacteristic> characteristics = gattService.getCharacteristics();
            if (null == characteristics) {
                continue;
            }
            for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
                if (null == bluetoothGattCharacteristic) {
                    continue;
                }
                // Passes the whole service list, not just the service that holds the
                // characteristic found.
                broadcastServices("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", services);
                break outer;
            }
        }
    }

}
