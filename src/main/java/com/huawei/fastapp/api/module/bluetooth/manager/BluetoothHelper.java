/*
 * Shared Bluetooth LE helper for the JS-facing bluetooth module, reached through a lazily created
 * singleton. It reports outcomes to JS callbacks through failWithCode and replySuccessWithMessage,
 * most of which use invokeAndKeepAlive so a callback can receive several replies. It finds GATT
 * connections, services and characteristics by address and UUID string, then reads, writes and
 * toggles notifications on them. Lookups rely on an address-to-services map built by
 * mapServicesByAddress or getConnectedServices from the gatt list held by BluetoothGattManager. It
 * also builds scan settings, scan filters and scan results, which depend on the ignoreDuplicates
 * flag, and it keeps a permission manager that checkLocationPermission must create before
 * requestFineLocationPermission does anything.
 */
package com.huawei.fastapp.api.module.bluetooth.manager;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.bluetooth.BluetoothGattManager;
import com.huawei.fastapp.api.module.bluetooth.model.BleCharacteristic;
import com.huawei.fastapp.api.module.bluetooth.model.BleCharacteristicEntry;
import com.huawei.fastapp.api.module.bluetooth.model.BleCharacteristicProperties;
import com.huawei.fastapp.api.module.bluetooth.model.BleDeviceState;
import com.huawei.fastapp.api.module.bluetooth.model.BleNotification;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.PermissionCallback;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Helper class for Bluetooth adapter
 *
 */
public class BluetoothHelper {

    /**
     * Log tag for most calls here; the write path logs under its own literal tag instead.
     */
    private static final String TAG = "Bluetooth";

    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile BluetoothHelper instance;
    /**
     * When true, isDeviceAdded never reports a match, so findDeviceInfo builds a fresh entry even
     * for an address already in the list.
     */
    private boolean ignoreDuplicates = false;
    /**
     * Stays null until checkLocationPermission first runs, which creates it from that instance's
     * context; it is reused for every later call.
     */
    private DynamicPermissionManager permissionHelper;
    /**
     * Only written by setScanning and read by isScanning; nothing else in this class changes it.
     */
    private boolean scanning = false;

    /**
     * Private so getInstance is the only way to get the shared helper.
     */
    private BluetoothHelper() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static BluetoothHelper getInstance() {
        if (instance == null) {
            synchronized (BluetoothHelper.class) {
                if (instance == null) {
                    instance = new BluetoothHelper();
                }
            }
        }
        return instance;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    /**
     * matches() needs the whole string to fit "[0-9]*": "123" gives true, "12a" gives false. A
     * null input gives false instead of throwing. The pattern is compiled again on every call.
     */
    public boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * A null id gives false. Otherwise String.matches treats the local string as a regular
     * expression and tests the whole id against it, not a plain equality check.
     */
    public boolean isEmptyId(String deviceId) {
        if (deviceId == null) {
            return false;
        }
        String me = "";
        return deviceId.matches(me);
    }

    /**
     * Shared reply for internal failures, sent with code 10008.
     */
    public void failSystemError(JSCallback callback) {
        failWithCode(callback, 10008, "system error");
    }

    public void setIgnoreDuplicates(boolean ignoreDuplicates) {
        this.ignoreDuplicates = ignoreDuplicates;
    }

    /**
     * Same test as isEmptyId; validateScanParams reports "deviceId is not MAC" whenever this
     * returns false.
     */
    public boolean isEmptyValue(String temValue) {
        if (temValue == null) {
            return false;
        }
        String me = "";
        return temValue.matches(me);
    }

    /**
     * Uses invoke rather than invokeAndKeepAlive, so unlike the other reply helpers the JS
     * callback is not kept alive for later replies.
     */
    public void failUserReject(JSCallback callback) {
        Result.Payload payload = Result.builder().fail("user reject", 10008);
        if (callback != null) {
            callback.invoke(payload);
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Goes through getBluetoothManager, so a null context or a missing BluetoothManager yields
     * null rather than an exception.
     */
    @TargetApi(18)
    public BluetoothAdapter getBluetoothAdapter(Context context) {
        if (context == null) {
            return null;
        }
        BluetoothManager bluetoothManager = getBluetoothManager(context);
        return bluetoothManager != null ? bluetoothManager.getAdapter() : null;
    }

    /**
     * Adds "0000" before the given id, so "180d" becomes text starting with "0000180d". There is
     * no null check: a null id produces "0000null".
     */
    public String expandUuid(String uuid) {
        return "0000" + uuid + "";
    }

    /**
     * Registers each string as an action. The EXTRA_* names are added as actions too, so
     * broadcasts sent under those names also reach a receiver using this filter.
     */
    public IntentFilter createGattIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_ALREADY_CONNECTED");
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.bluetooth.le.ACTION_DATA_CHANGE");
        intentFilter.addAction("com.bluetooth.le.ACTION_WRITE_CHARACTERISTIC");
        intentFilter.addAction("com.bluetooth.le.EXTRA_DATA");
        intentFilter.addAction("com.bluetooth.le.EXTRA_STATUS");
        intentFilter.addAction("com.bluetooth.le.EXTRA_DEVICEID");
        intentFilter.addAction("com.bluetooth.le.EXTRA_CHARACTERISTIC_ID");
        return intentFilter;
    }

    /**
     * Returns null without replying when the adapter is null. A nonzero interval needs offloaded
     * scan batching; if the adapter lacks it, the method replies 10008 and returns null, so
     * callers must treat null as failure. Otherwise the interval is multiplied by 1000 and passed
     * to setReportDelay: 200 gives 200000. An interval of 0 leaves the builder's default report
     * delay.
     */
    @RequiresApi(api = 21)
    public ScanSettings.Builder createScanSettings(int interval, BluetoothAdapter mBluetoothAdapter, JSCallback callback) {
        ScanSettings.Builder builder = null;
        if (null != mBluetoothAdapter) {
            builder = new ScanSettings.Builder();
            int checkDelay = 0;
            if (interval != checkDelay) {
                if (!mBluetoothAdapter.isOffloadedScanBatchingSupported()) {
                    BluetoothHelper.getInstance()
                        .failWithCode(callback, 10008, "report delay not supported");
                    return null;
                }
                long msToUs = 1000L;
                long u = msToUs * interval;
                builder.setReportDelay(u);
            }
        }
        return builder;
    }

    /**
     * Turns each non-null characteristic's property bitmask into four flags. For example
     * READ|NOTIFY (0x02|0x10) sets canRead and canNotify and leaves canWrite and canIndicate
     * false. A null or empty input replies 10005 and returns an empty list, not null.
     */
    @TargetApi(18)
    public List<BleCharacteristicEntry> toCharacteristicList(List<BluetoothGattCharacteristic> gattCharacteristics,
        JSCallback callback) {
        if (null == gattCharacteristics || gattCharacteristics.size() == 0) {
            failWithCode(callback, 10005, "no characteristic");
            return Collections.emptyList();
        }
        List<BleCharacteristicEntry> entryList = new ArrayList<>();
        for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
            if (characteristic == null) {
                continue;
            }
            int characteristicProperty = characteristic.getProperties();
            BleCharacteristicProperties properties = new BleCharacteristicProperties();
            boolean canRead = ((characteristicProperty & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
            properties.setCanRead(canRead);
            boolean canWrite = ((characteristicProperty & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0);
            properties.setCanWrite(canWrite);
            boolean canNotify = ((characteristicProperty & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
            properties.setCanNotify(canNotify);
            boolean canIndicate = ((characteristicProperty & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
            properties.setCanIndicate(canIndicate);
            UUID uuid = characteristic.getUuid();
            BleCharacteristicEntry entry = new BleCharacteristicEntry(uuid, properties);
            entryList.add(entry);
        }
        return entryList;
    }

    /**
     * Same regex test as isEmptyId; buildScanFilters only turns ids into filters when this returns
     * true.
     */
    public boolean isEmptyText(String serviceId) {
        if (serviceId == null) {
            return false;
        }
        String message = "";
        return serviceId.matches(message);
    }

    /**
     * Sent with code 10008, the same code as a system error.
     */
    public void failInvalidParam(JSCallback callback) {
        failWithCode(callback, 10008, "invalidParam");
    }

    /**
     * Checks only ACCESS_COARSE_LOCATION; it gives the same answer as hasLocationPermission.
     */
    @TargetApi(23)
    public boolean hasCoarseLocationGranted(Context context) {
        int checkResult = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return (checkResult == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Gets the device's service list from the address-keyed map. Any null argument, or a device
     * with no services, gives null. Otherwise the search moves on to find which service owns
     * characteristicId.
     */
    @RequiresApi(api = 18)
    public BleNotification buildDeviceInfo(String deviceId, String characteristicId, byte[] characteristicData,
        HashMap<String, List<BluetoothGattService>> bluetoothGattServices) {
        if (null == deviceId || null == characteristicId || null == bluetoothGattServices) {
            return null;
        }
        List<BluetoothGattService> serviceList = bluetoothGattServices.get(deviceId);
        if (null == serviceList || serviceList.isEmpty()) {
            return null;
        }
        return buildDeviceInfoFromServices(deviceId, characteristicId, characteristicData, serviceList);
    }

    /**
     * Walks the services in order and stops at the first one holding characteristicId. A null
     * service, a null UUID or a null characteristics list ends the walk with null instead of being
     * skipped. If no service matches, the notification is still built, using serviceId's initial
     * value.
     */
    @RequiresApi(api = 18)
    private BleNotification buildDeviceInfoFromServices(String deviceId, String characteristicId, byte[] characteristicData,
        List<BluetoothGattService> serviceList) {
        if (serviceList == null) {
            return null;
        }
        String serviceId = "";
        for (BluetoothGattService service : serviceList) {
            if (service == null || null == service.getUuid() || null == service.getCharacteristics()) {
                return null;
            }
            serviceId = findServiceUuid(service.getCharacteristics(), service, characteristicId);
            if (!TextUtils.isEmpty(serviceId)) {
                break;
            }
        }
        return createDeviceInfo(deviceId, characteristicId, characteristicData, serviceId);
    }

    /**
     * The instanceof check turns an unexpected service type into null rather than a
     * ClassCastException.
     */
    @TargetApi(18)
    public BluetoothManager getBluetoothManager(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.BLUETOOTH_SERVICE);
        return (service instanceof BluetoothManager) ? (BluetoothManager) service : null;
    }

    /**
     * Runs from postReadCharacteristic's delayed task. It issues another readCharacteristic after
     * the one readCharacteristic already sent, then replies success with 0; this is the only
     * success reply for a read.
     */
    @RequiresApi(api = 18)
    private void doReadCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic,
        String serviceId, String characteristicId, JSCallback callback) {
        FastAppLog.info(TAG, "doReadCharacteristic ok");
        bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
        BluetoothHelper.getInstance().replySuccessWithMessage(callback, 0);
    }

    /**
     * Plain assembly; the byte array is stored as passed, with no copy made here.
     */
    private BleNotification createDeviceInfo(String deviceId, String characteristicId, byte[] characteristicData,
        String serviceId) {
        BleNotification deviceInfo = new BleNotification();
        deviceInfo.setValue(characteristicData);
        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setServiceId(serviceId);
        deviceInfo.setCharacteristicId(characteristicId);
        return deviceInfo;
    }

    /**
     * Reply fail because bluetooth is off
     *
     * @param callback
     */
    public void failBluetoothOff(JSCallback callback) {
        // Sent with code 10000, the same code as failNotInit.
        failWithCode(callback, 10000, "bluetooth is not turned");
    }

    /**
     * A null instance gives false. Otherwise it asks the instance context's package manager for
     * FEATURE_BLUETOOTH_LE.
     */
    @TargetApi(18)
    public boolean hasBleFeature(WXSDKInstance instance) {
        if (instance == null) {
            return false;
        }
        PackageManager packageManager = instance.getContext().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Reply fail because not init
     *
     * @param callback
     */
    public void failNotInit(JSCallback callback) {
        // Sent with code 10000, the same code as failBluetoothOff.
        failWithCode(callback, 10000, "not init");
    }

    /**
     * A null callback makes this a no-op. invokeAndKeepAlive lets the same JS callback receive
     * later replies, which the read, notify and scan paths rely on.
     */
    public void replySuccessWithMessage(JSCallback callback, Object obj) {
        if (callback == null) {
            return;
        }
        FastAppLog.info(TAG, "resultSuccessWithMessage " + obj);
        callback.invokeAndKeepAlive(Result.builder().success(obj));
    }

    /**
     * Returns the service UUID string when a characteristic's UUID string equals characteristicId
     * exactly. UUID.toString() gives lowercase hex, so an id written in uppercase never matches.
     * The first null characteristic or null UUID ends the search with an empty result.
     */
    @RequiresApi(api = 18)
    private String findServiceUuid(List<BluetoothGattCharacteristic> gattCharacteristics, BluetoothGattService service,
        String characteristicId) {
        if (gattCharacteristics == null || service == null) {
            return "";
        }
        for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
            if (null == characteristic || characteristic.getUuid() == null) {
                return "";
            }
            if (TextUtils.equals(characteristic.getUuid().toString(), characteristicId)) {
                return service.getUuid().toString();
            }
        }
        return "";
    }

    /**
     * Success with an explicit code and message, using the keep-alive invocation like the other
     * replies.
     */
    public void replySuccessWithCode(JSCallback callback, int code, String message) {
        if (callback == null) {
            return;
        }
        Result.Payload result = Result.builder().success(message, code);
        callback.invokeAndKeepAlive(result);
    }

    public boolean isAndroidPOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * True if either the GPS or the network provider is enabled. A null instance, context or
     * LocationManager gives false.
     */
    public boolean isLocationEnabled(WXSDKInstance instance) {
        if (instance == null || instance.getContext() == null) {
            return false;
        }
        Object service = instance.getContext().getSystemService(Context.LOCATION_SERVICE);
        LocationManager manager = (service instanceof LocationManager) ? (LocationManager) service : null;
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The map only confirms that deviceId is one of its keys; the gatt itself comes from
     * BluetoothGattManager's list. The inner loop never breaks, so if several gatts share the
     * address the last one wins. If the address is not a key, the result is null even when a
     * matching gatt exists.
     */
    @RequiresApi(api = 18)
    public BluetoothGatt findGattByAddress(String deviceId,
        HashMap<String, List<BluetoothGattService>> bluetoothGattServices) {
        if (null == deviceId || null == bluetoothGattServices) {
            return null;
        }
        BluetoothGatt bluetoothGatt = null;
        for (Map.Entry<String, List<BluetoothGattService>> entry : bluetoothGattServices.entrySet()) {
            if (TextUtils.equals(entry.getKey(), deviceId)) {
                List<BluetoothGatt> gattList = BluetoothGattManager.getInstance().getGattList();
                if (gattList != null && gattList.size() > 0) {
                    for (BluetoothGatt gatt : gattList) {
                        if (gatt != null && gatt.getDevice() != null
                            && TextUtils.equals(gatt.getDevice().getAddress(), deviceId)) {
                            bluetoothGatt = gatt;
                        }
                    }
                }

            }
        }
        return bluetoothGatt;
    }

    /**
     * Only the first characteristic whose UUID string equals characteristicId counts. If that one
     * is not readable, the reply is 10007 and later entries are never checked. If it is readable,
     * notifications are enabled, a read runs at once, and a second read plus the success reply
     * follow 500 ms later. No match at all gives 10005.
     */
    @TargetApi(18)
    public void readCharacteristic(List<BluetoothGattCharacteristic> gattCharacteristics, String deviceId,
        String serviceId, String characteristicId, JSCallback callback,
        HashMap<String, List<BluetoothGattService>> bluetoothGattServices) {
        if (null == gattCharacteristics || gattCharacteristics.size() == 0) {
            FastAppLog.error(TAG, "NO_CHARACTERISTIC");
            FastAppLog.logJs(Log.ERROR, "NO_CHARACTERISTIC");
            failWithCode(callback, 10005, "no characteristic");
            return;
        }
        if (null == bluetoothGattServices) {
            FastAppLog.error(TAG, "null == bluetoothGattServices");
            FastAppLog.logJs(Log.ERROR, "null == bluetoothGattServices");
            failWithCode(callback, 10008, "system error");
            return;
        }
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattCharacteristics) {
            if (bluetoothGattCharacteristic == null || bluetoothGattCharacteristic.getUuid() == null) {
                continue;
            }
            FastAppLog.debug(TAG, "bluetoothGattCharacteristic.getUuid() " + bluetoothGattCharacteristic.getUuid());
            if (!bluetoothGattCharacteristic.getUuid().toString().equals(characteristicId)) {
                continue;
            }
            FastAppLog.info(TAG, "bluetoothGattCharacteristic find");
            final int property = bluetoothGattCharacteristic.getProperties();
            if ((property & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                FastAppLog.info(TAG, "bluetoothGattCharacteristic PROPERTY_READ");
                BluetoothGatt bluetoothGatt = findGattByAddress(deviceId, bluetoothGattServices);
                if (bluetoothGatt == null) {
                    FastAppLog.error(TAG, "bluetoothGatt == null");
                    FastAppLog.logJs(Log.ERROR, "bluetoothGatt == null");
                    failWithCode(callback, 10002, "no device");
                    return;
                }
                //Enable characteristic value notification
                bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                // The read sent right away; postReadCharacteristic sends a second one after the
                // delay.
                bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
                postReadCharacteristic(bluetoothGatt, bluetoothGattCharacteristic, serviceId, characteristicId, callback);
                return;
            } else {
                FastAppLog.error(TAG, "PROPERTY_NOT_SUPPORT");
                FastAppLog.logJs(Log.ERROR, "PROPERTY_NOT_SUPPORT");
                failWithCode(callback, 10007, "property not support");
                return;
            }
        }
        failWithCode(callback, 10005, "no characteristic");
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, such as the main thread, or the constructor throws. The callback gets its success reply
     * only when the task fires 500 ms later.
     */
    @TargetApi(18)
    public void postReadCharacteristic(final BluetoothGatt bluetoothGatt,
        final BluetoothGattCharacteristic bluetoothGattCharacteristic, final String serviceId, final String characteristicId,
        final JSCallback callback) {
        int time = 500;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FastAppLog.info(TAG, "doReadCharacteristic");
                doReadCharacteristic(bluetoothGatt, bluetoothGattCharacteristic, serviceId, characteristicId, callback);
            }
        }, time);
    }

    /**
     * When the service or gatt is null, or the service has no characteristics, this returns
     * without replying, so the callback hears nothing in those cases.
     */
    @TargetApi(18)
    public void writeServiceCharacteristic(BluetoothGattService service, BluetoothGatt bluetoothGatt,
        String characteristicId, byte[] value, JSCallback callback) {
        if (service == null || bluetoothGatt == null) {
            return;
        }
        List<BluetoothGattCharacteristic> bleCharacteristics = service.getCharacteristics();
        if (bleCharacteristics == null || bleCharacteristics.size() == 0) {
            return;
        }
        writeMatchingCharacteristic(bleCharacteristics, bluetoothGatt, characteristicId, value, callback);
    }

    /**
     * Writes the first characteristic whose UUID string matches characteristicId, then stops; if
     * none matches, it replies 10005.
     */
    @RequiresApi(api = 18)
    private void writeMatchingCharacteristic(List<BluetoothGattCharacteristic> bleCharacteristics,
        BluetoothGatt bluetoothGatt, String characteristicId, byte[] value, JSCallback callback) {
        for (BluetoothGattCharacteristic characteristic : bleCharacteristics) {
            if (characteristic == null || characteristic.getUuid() == null
                || !TextUtils.equals(characteristicId, characteristic.getUuid().toString())) {
                continue;
            }
            String bleCharacteristicId = characteristic.getUuid().toString();
            writeCharacteristicValue(bluetoothGatt, characteristicId, value, callback, characteristic, bleCharacteristicId);
            return;
        }
        failWithCode(callback, 10005, "no characteristic");
    }

    /**
     * Needs PROPERTY_WRITE; a characteristic that offers only write-without-response gets 10007.
     * The value is set on the characteristic and notifications are enabled locally before the
     * write is queued, so the write carries the new bytes.
     */
    @RequiresApi(api = 18)
    private void writeCharacteristicValue(BluetoothGatt bluetoothGatt, String characteristicId, byte[] value, JSCallback callback,
        BluetoothGattCharacteristic characteristic, String bleCharacteristicId) {
        FastAppLog.info("BlueTooth", "setCharacteristicNotification");
        if (TextUtils.equals(characteristicId, bleCharacteristicId)) {
            FastAppLog.info("BlueTooth", "setCharacteristicNotification equals");
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                FastAppLog.info("BlueTooth", "setCharacteristicNotification setValue");
                characteristic.setValue(value);
                bluetoothGatt.setCharacteristicNotification(characteristic, true);
                writeBleCharacteristic(bluetoothGatt, characteristic, callback);
            } else {
                failWithCode(callback, 10007, "property not support");
            }
        }
    }

    /**
     * A true result from writeCharacteristic means the write was started, and only then are
     * descriptors written. A false result replies 10008. This method sends no success reply.
     */
    @RequiresApi(api = 18)
    private void writeBleCharacteristic(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic, JSCallback callback) {
        boolean bluetoothFail = bluetoothGatt.writeCharacteristic(characteristic);
        if (bluetoothFail) {
            writeBleDescriptor(bluetoothGatt, characteristic);
            FastAppLog.info("BlueTooth", "writeBLECharacteristicValue OK");
        } else {
            FastAppLog.info("BlueTooth", "writeBLECharacteristicValue BLUETOOTH_FAIL_WRITE");
            failWithCode(callback, 10008, "bluetooth fail to write");
        }
    }

    /**
     * Every non-null descriptor of the characteristic gets the same value, not just one. The
     * notify bit wins over indicate: a characteristic with both flags gets
     * ENABLE_NOTIFICATION_VALUE. With neither flag, only a debug line is logged.
     */
    @RequiresApi(api = 18)
    private void writeBleDescriptor(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
        List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
        for (BluetoothGattDescriptor descriptor : descriptors) {
            if (descriptor == null) {
                continue;
            }
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
                continue;
            }
            if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
                continue;
            }
            FastAppLog.debug("Other cases.");
        }
    }

    /**
     * Handles only the first characteristic with a matching UUID string, then breaks. The local
     * named canNotify is true when neither the notify nor the indicate bit is set, and that case
     * replies 10007. Otherwise every descriptor gets DISABLE when enable is false,
     * ENABLE_NOTIFICATION when the notify bit is set, or ENABLE_INDICATION otherwise: properties
     * 0x20 with enable true gives indication. Success replies 0 even with no descriptors.
     */
    @TargetApi(18)
    public void setNotification(List<BluetoothGattCharacteristic> bleCharacteristics, BluetoothGatt bluetoothGatt,
        String characteristicId, boolean enable, JSCallback callback) {
        if (bleCharacteristics == null || bluetoothGatt == null) {
            failWithCode(callback, 10005, "no characteristic");
            return;
        }
        boolean isMatchId = false;
        for (BluetoothGattCharacteristic bleCharacteristic : bleCharacteristics) {
            if (bleCharacteristic == null || bleCharacteristic.getUuid() == null) {
                continue;
            }
            if (TextUtils.equals(characteristicId, bleCharacteristic.getUuid().toString())) {
                isMatchId = true;
                boolean canNotify = (bleCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                    && (bleCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) == 0;
                if (canNotify) {
                    failWithCode(callback, 10007, "property not support");
                } else {
                    bluetoothGatt.setCharacteristicNotification(bleCharacteristic, enable);
                    List<BluetoothGattDescriptor> descriptors = bleCharacteristic.getDescriptors();
                    if (descriptors != null && descriptors.size() > 0) {
                        for (BluetoothGattDescriptor descriptor : descriptors) {
                            descriptor.setValue(!enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                                : (bleCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                                ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            bluetoothGatt.writeDescriptor(descriptor);
                        }
                    }
                    replySuccessWithMessage(callback, 0);
                }
                break;
            }
        }
        if (!isMatchId) {
            failWithCode(callback, 10005, "no characteristic");
        }
    }

    /**
     * Builds one scan result. Extras are read only when the intent has them; a missing RSSI reads
     * as 0, and a null device name becomes "". Returns null when the address is already in the
     * list, unless ignoreDuplicates is set.
     */
    public BleCharacteristic findDeviceInfo(BluetoothDevice device, Intent intent,
        List<BleCharacteristic> characteristics) {
        if (null == device || null == characteristics) {
            return null;
        }

        short rssi = 0;
        byte[] scanRecord = null;
        String localName = "";
        JSONArray characteristicIds = null;
        String serviceData = "";

        String deviceName = device.getName();
        if (deviceName == null) {
            deviceName = "";
        }

        if (intent != null && intent.getExtras() != null) {
            rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
            localName = intent.getExtras().getString("com.bluetooth.le.EXTRA_DEVICE_LOCALNAME", "");
            serviceData = intent.getExtras().getString("com.bluetooth.le.EXTRA_DEVICE_SERVICEDATA", "");
            // Keeps an exception while reading the service UUID extra from dropping the whole
            // result; characteristicIds then stays null. Values that are not a JSONArray are
            // ignored the same way.
            try {
                Object temValue = intent.getExtras().getSerializable("com.bluetooth.le.EXTRA_DEVICE_SERVICEUUIDS");
                if (null != temValue && temValue instanceof JSONArray) {
                    characteristicIds = (JSONArray) temValue;
                }
            } catch (Exception e) {
                FastAppLog.error("", "get value from intent exception");
            }
            scanRecord = intent.getExtras().getByteArray("com.bluetooth.le.EXTRA_DEVICE_ADVERTISDATA");
        }

        // A null address becomes "", so the duplicate check and the constructor always get a
        // non-null id.
        String deviceId = device.getAddress();
        if (deviceId == null) {
            deviceId = "";
        }
        if (isDeviceAdded(characteristics, deviceId)) {
            return null;
        }
        return new BleCharacteristic(deviceName, localName, deviceId, rssi, scanRecord, characteristicIds, serviceData);
    }

    /**
     * Compares each entry's getCharacteristicId with deviceId and skips null entries and null ids.
     * When ignoreDuplicates is true a match never returns true, so the result is always false.
     */
    private boolean isDeviceAdded(List<BleCharacteristic> characteristics, String deviceId) {
        if (null == characteristics) {
            return false;
        }
        if (characteristics.size() == 0) {
            return false;
        }
        for (int i = 0; i < characteristics.size(); i++) {
            if (characteristics.get(i) == null || characteristics.get(i).getCharacteristicId() == null) {
                continue;
            }
            if (TextUtils.equals(characteristics.get(i).getCharacteristicId(), deviceId)) {
                if (!ignoreDuplicates) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty array gives an empty list, meaning no filtering. Empty ids are skipped, and
     * an id becomes a filter only if isEmptyText accepts it. ParcelUuid.fromString throws
     * IllegalArgumentException on text that is not a valid UUID.
     */
    @TargetApi(21)
    public List<ScanFilter> buildScanFilters(String[] serviceIds) {
        List<ScanFilter> filters = new ArrayList<>();
        if (serviceIds == null || serviceIds.length == 0) {
            return filters;
        }
        ScanFilter.Builder builder;
        for (String serviceId : serviceIds) {
            if (TextUtils.isEmpty(serviceId)) {
                continue;
            }
            if (isEmptyText(serviceId)) {
                builder = new ScanFilter.Builder();
                builder.setServiceUuid(ParcelUuid.fromString(serviceId));
                ScanFilter filter = builder.build();
                filters.add(filter);
            }
        }
        return filters;
    }

    /**
     * Returns the first list with exactly three entries (service id, device id, device name).
     * collectServiceInfo returns zero, two or three entries, and results with two are passed over.
     * If no service gives three, the result is an empty list.
     */
    @TargetApi(18)
    public List<String> findServiceInfo(String deviceId, List<BluetoothGattService> bluetoothGattServices,
        List<BluetoothGatt> bluetoothGatts) {
        if (null == bluetoothGattServices || bluetoothGatts == null) {
            return Collections.emptyList();
        }
        List<String> tempList;
        for (BluetoothGattService gattService : bluetoothGattServices) {
            if (null == gattService) {
                continue;
            }
            UUID uuid = gattService.getUuid();
            if (uuid == null) {
                continue;
            }
            tempList = collectServiceInfo(uuid.toString(), deviceId, bluetoothGatts);
            if (tempList.size() == 3) {
                return tempList;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Lowercases the service id with the default locale and compares it to the local string; a
     * mismatch returns an empty list. On a match it adds serviceId and deviceId, then the name of
     * the first gatt whose device address equals deviceId, with a null name stored as "". With no
     * such gatt, the list stays at two entries.
     */
    @RequiresApi(api = 18)
    private List<String> collectServiceInfo(String serviceId, String deviceId, List<BluetoothGatt> gattList) {
        List<String> result = new ArrayList<>();
        String me = "";
        String deviceInfo = serviceId.toLowerCase(Locale.getDefault());
        if (TextUtils.equals(deviceInfo, me)) {
            result.add(serviceId);
            result.add(deviceId);
        } else {
            return result;
        }
        for (BluetoothGatt gatt : gattList) {
            if (null == gatt) {
                continue;
            }
            BluetoothDevice temDevice = gatt.getDevice();
            if (null == temDevice) {
                continue;
            }
            if (TextUtils.equals(temDevice.getAddress(), deviceId)) {
                String deviceName = temDevice.getName();
                if (deviceName != null) {
                    result.add(deviceName);
                } else {
                    result.add("");
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Keyed by device address. containsKey makes the first gatt for an address win, and gatts with
     * a null device or null services are skipped. The map's initial capacity is the size of the
     * gatt list.
     */
    @RequiresApi(api = 18)
    public HashMap<String, List<BluetoothGattService>> mapServicesByAddress(List<BluetoothGatt> bluetoothGatts) {
        if (null == bluetoothGatts || bluetoothGatts.size() == 0) {
            return new HashMap<>(0);
        }
        HashMap<String, List<BluetoothGattService>> addressServiceMap = new HashMap<>(bluetoothGatts.size());
        for (BluetoothGatt gatt : bluetoothGatts) {
            if (null == gatt || null == gatt.getDevice()) {
                continue;
            }
            final List<BluetoothGattService> services = gatt.getServices();
            if (null == services) {
                continue;
            }
            if (!addressServiceMap.containsKey(gatt.getDevice().getAddress())) {
                addressServiceMap.put(gatt.getDevice().getAddress(), services);
            }
        }
        return addressServiceMap;
    }

    /**
     * The match is an exact, case-sensitive comparison with UUID.toString(), which is lowercase,
     * so serviceId must be lowercase to match.
     */
    @RequiresApi(api = 18)
    public BluetoothGattService findServiceByUuid(String serviceId,
        List<BluetoothGattService> bluetoothGattServices) {
        if (null == bluetoothGattServices) {
            return null;
        }
        for (BluetoothGattService service : bluetoothGattServices) {
            if (null == service) {
                continue;
            }
            UUID uuid = service.getUuid();
            if (null != uuid) {
                if (TextUtils.equals(uuid.toString(), serviceId)) {
                    FastAppLog.info("BlueTooth", "serviceId uuid find");
                    return service;
                }
            }
        }
        return null;
    }

    /**
     * Reply fail because not avaliable
     *
     * @param callback
     */
    public void failNotAvailable(JSCallback callback) {
        // Sent with code 10001.
        failWithCode(callback, 10001, "not available");
    }

    /**
     * Passes the error object through unchanged as the failure payload; a null callback is a
     * no-op.
     */
    public void failWithResult(JSCallback callback, Object error) {
        if (callback == null) {
            return;
        }
        callback.invokeAndKeepAlive(Result.builder().fail(error));
    }

    /**
     * reply with error code
     *
     * @param callback
     * @param code
     * @param message
     */
    public void failWithCode(JSCallback callback, int code, String message) {
        // Every fail* helper except failUserReject ends here, so a null callback silently drops
        // all of those replies.
        if (callback == null) {
            return;
        }
        // The builder takes the message first and the code second.
        Result.Payload result = Result.builder().fail(message, code);
        callback.invokeAndKeepAlive(result);
    }

    /**
     * Same check as hasCoarseLocationPermission.
     */
    public boolean hasLocationPermission(Context context) {
        int hasCoarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return hasCoarseLocationPermission == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission(Context context, int locationPermissionRequestCode) {
        // Only an Activity can show the request, so other contexts do nothing. The result arrives
        // in that Activity's onRequestPermissionsResult with the given request code.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            String[] permissions = new String[] {};
            ActivityCompat.requestPermissions(activity, permissions, locationPermissionRequestCode);
        }
    }

    /**
     * "available" comes from isAvailable. "discovering" is read through getConnected on a state
     * built with true as its second argument. The reply uses the keep-alive path.
     */
    public void replyAdapterState(JSCallback callback, boolean isAvailable) {
        int errCode = 0;
        BleDeviceState adapterState = new BleDeviceState(isAvailable, true, String.valueOf(errCode), null);
        JSONObject payload = new JSONObject();
        payload.put("available", adapterState.getEnabled());
        payload.put("discovering", adapterState.getConnected());
        BluetoothHelper.getInstance().replySuccessWithMessage(callback, payload);
    }

    /**
     * A package name is passed only for a FastSDKInstance; for any other instance it is null. The
     * permission manager is created once, from the first instance's context, and later calls reuse
     * it even with other instances.
     */
    public boolean checkLocationPermission(WXSDKInstance mWXSDKInstance) {
        String packageName = null;
        if (mWXSDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mWXSDKInstance).getAppInfo().getPackageName();
        }
        if (permissionHelper == null) {
            permissionHelper = new DynamicPermissionManager(mWXSDKInstance.getContext());
        }
        return permissionHelper.checkPermission(packageName, "ACCESS_FINE_LOCATION");
    }

    public void requestFineLocationPermission(PermissionCallback callback, WXSDKInstance instance) {
        // Does nothing until checkLocationPermission has created the permission manager.
        if (permissionHelper != null) {
            permissionHelper.requestPermission(instance, callback, "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * Replies success before checking the instance, so the callback gets success even when no
     * scan-start broadcast is sent. The broadcast goes out through LocalBroadcastHelper, so it
     * stays inside the process.
     */
    public void startScan(JSCallback callback, WXSDKInstance instance) {
        BluetoothHelper.getInstance().replySuccessWithMessage(callback, 0);
        if (instance == null || instance.getContext() == null) {
            return;
        }
        com.huawei.fastapp.LocalBroadcastHelper.getInstance(instance.getContext())
            .sendBroadcast(new Intent("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_START"));
    }

    /**
     * Returns true when a check failed and a failure was sent. The checks do not stop at the first
     * failure, so one call can send several replies: an SDK at or below 18 and a missing BLE
     * feature each reply 10009, and an empty or rejected deviceId each reply 10008.
     */
    public boolean validateScanParams(String deviceId, JSCallback callback, WXSDKInstance instance) {
        boolean invalidParam = false;
        if (Build.VERSION.SDK_INT <= 18) {
            getInstance().failWithCode(callback, 10009, "system not support");
            invalidParam = true;
        }
        if (instance != null) {
            if (!getInstance().hasBleFeature(instance)) {
                getInstance().failWithCode(callback, 10009, "system not support");
                invalidParam = true;
            }
            if (TextUtils.isEmpty(deviceId)) {
                callback.invoke(Result.builder().fail("invalidParam", 10008));
                invalidParam = true;
            }
            if (!getInstance().isEmptyValue(deviceId)) {
                getInstance().failWithCode(callback, 10008, "deviceId is not MAC");
                invalidParam = true;
            }
        } else {
            getInstance().failSystemError(callback);
            invalidParam = false;
        }
        return invalidParam;
    }

    /**
     * A null list sends nothing. Each entry becomes {"uuid", "properties": {read, write, notify,
     * indicate}}, and the array is sent under "characteristics". For example, a characteristic
     * with READ|NOTIFY gives read true, write false, notify true, indicate false.
     */
    @RequiresApi(api = 18)
    public void replyCharacteristics(List<BluetoothGattCharacteristic> characteristics, JSCallback callback) {
        if (characteristics == null) {
            return;
        }
        List<BleCharacteristicEntry> list = getInstance().toCharacteristicList(characteristics, callback);
        if (list == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (BleCharacteristicEntry temBleCharacteristicEntry : list) {
            if (temBleCharacteristicEntry == null) {
                continue;
            }
            JSONObject object = new JSONObject();
            object.put("uuid", temBleCharacteristicEntry.getUuid());
            BleCharacteristicProperties properties = temBleCharacteristicEntry.getProperties();
            if (properties != null) {
                JSONObject pro = new JSONObject();
                pro.put("read", properties.getCanRead());
                pro.put("write", properties.getCanWrite());
                pro.put("notify", properties.getCanNotify());
                pro.put("indicate", properties.getCanIndicate());
                object.put("properties", pro);
            }
            array.add(object);
        }
        JSONObject temResult = new JSONObject();
        temResult.put("characteristics", array);
        getInstance().replySuccessWithMessage(callback, temResult);
    }


    /**
     * Searches BluetoothGattManager's gatts rather than the passed map. The first gatt with a
     * matching address and non-null services returns those services, and they are stored in result
     * only if the address is absent. result must not be null, since it is used without a check.
     */
    @RequiresApi(api = 18)
    public List<BluetoothGattService> getConnectedServices(HashMap<String, List<BluetoothGattService>> result, String deviceId) {
        List<BluetoothGatt> gattList = BluetoothGattManager.getInstance().getGattList();
        List<BluetoothGattService> deviceService;
        if (null == gattList || gattList.size() == 0) {
            return Collections.emptyList();
        }
        for (BluetoothGatt gatt : gattList) {
            if (gatt == null) {
                continue;
            }
            final BluetoothDevice device = gatt.getDevice();
            if (device == null) {
                continue;
            }
            deviceService = gatt.getServices();
            if (null != deviceService &&
                TextUtils.equals(device.getAddress(), deviceId)) {
                if (!result.containsKey(deviceId)) {
                    result.put(deviceId, deviceService);
                }
                return deviceService;
            }
        }
        return Collections.emptyList();
    }
}
