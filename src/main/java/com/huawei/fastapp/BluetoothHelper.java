/*
 * Gathers the Bluetooth Low Energy support behind a script bridge: input checks for MAC addresses,
 * UUIDs and digits, scan filter and setting builders, permission and location checks, GATT
 * lookups, characteristic read, write and notification, and result reporting through JSCallback.
 * Lookups go from a device address to the connection manager's GATT list or to a map of services
 * keyed by address, then to a service, then to a characteristic matched by its lowercase UUID
 * string. Most outcomes go back through invokeFailAndKeepAlive or resultSuccessWithMessage, which
 * keep the callback usable for later results. The one shared instance holds the duplicate-scan
 * flag, the scan-running flag and a lazily built permission manager, so hasPermission must run
 * before requestLocationPermission does anything.
 */
package com.huawei.fastapp;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.bluetooth.BluetoothConnectionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionManager;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Process-wide singleton, so allowDuplicatesKey, enabled (the module's BLE scan is running) and
 * permissionHelper are shared by every caller.
 * Error codes used here: 10000 not initialised or Bluetooth off, 10001 not available, 10002 no
 * device, 10005 no characteristic, 10007 property not supported, 10008 invalid parameter, user
 * rejection or system error, 10009 system not supported.
 */
public class BluetoothHelper {

    private static final String FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";

    private static final String COARSE_LOCATION_PERMISSION = "android.permission.ACCESS_COARSE_LOCATION";

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a reference to a half-built object.
     */
    private static volatile BluetoothHelper instance;

    /**
     * Changed only through setAllowDuplicatesKey and read by containsDevice. While it is false,
     * buildScanResult drops any address already in the caller's device list.
     */
    private boolean allowDuplicatesKey = false;

    /**
     * Created on the first hasPermission call with that instance's context and reused after that.
     * requestLocationPermission does nothing while this is still null.
     */
    private DynamicPermissionManager permissionHelper;

    /**
     * Only stored and returned here, through setEnabled and getEnabled; it starts false.
     */
    private boolean enabled = false;

    private BluetoothHelper() {
    }

    /**
     * The first null test runs without the lock, so later calls never lock. The second test inside
     * the lock stops two threads that both saw null from each creating an instance.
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

    /**
     * Turns each non-empty string that passes isUuid128 into a service-UUID scan filter. Short
     * forms and uppercase UUIDs are skipped without any error. For
     * {"0000180a-0000-1000-8000-00805f9b34fb", "180a"} the list holds one filter. Null or empty
     * input gives an empty list that can still be added to.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public List<ScanFilter> buildScanFilters(String[] services) {
        List<ScanFilter> scanFilters = new ArrayList<>();
        if (services == null || services.length == 0) {
            return scanFilters;
        }

        for (String service : services) {
            if (TextUtils.isEmpty(service)) {
                continue;
            }
            if (!isUuid128(service)) {
                continue;
            }
            ScanFilter.Builder builder = new ScanFilter.Builder();
            builder.setServiceUuid(ParcelUuid.fromString(service));
            scanFilters.add(builder.build());
        }
        return scanFilters;
    }

    /**
     * Returns null in two cases. A null adapter returns null without touching the callback. A
     * non-zero interval on hardware without offloaded scan batching reports 10008 first. The
     * interval is in seconds, so 3 becomes a 3000 ms report delay, and the long multiplier keeps
     * large values from overflowing an int. Zero leaves the builder's default report delay.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScanSettings.Builder buildScanSettings(int interval, BluetoothAdapter adapter, JSCallback callback) {
        if (adapter == null) {
            return null;
        }
        ScanSettings.Builder settings = new ScanSettings.Builder();
        if (interval != 0) {
            if (!adapter.isOffloadedScanBatchingSupported()) {
                getInstance().invokeFailAndKeepAlive(callback, 10008, "report delay not supported");
                return null;
            }
            settings.setReportDelay(interval * 1000L);
        }
        return settings;
    }

    public void onInvalidParam(JSCallback callback) {
        BluetoothHelper.getInstance().invokeFailAndKeepAlive(callback, 10008, "invalidParam");
    }

    /**
     * The availability flag is passed through unchanged. Discovering is read back from an
     * AdapterStatus built with true; the "0" and null arguments play no part in the JSON that is
     * sent.
     */
    public void resultAvailability(JSCallback callback, boolean available) {
        AdapterStatus adapterStatus = new AdapterStatus(available, true, String.valueOf(0),
                null);
        JSONObject status = new JSONObject();
        status.put("available", adapterStatus.isAvailable());
        status.put("discovering", adapterStatus.isDiscovering());
        BluetoothHelper.getInstance().resultSuccessWithMessage(callback, status);
    }

    /**
     * Gives the same result as checkLocationPermission. Which permission is checked depends on the
     * OS level, through getLocationPermission.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasLocationPermission(Context context) {
        return PermissionChecker.checkSelfPermission(context, getLocationPermission()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fine location above Android 9 (API 28), coarse up to and including it: API 29 checks fine
     * and API 28 checks coarse.
     */
    public static String getLocationPermission() {
        return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? FINE_LOCATION_PERMISSION
                : COARSE_LOCATION_PERMISSION;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Unlike getLocationPermission, this uses >=, so it is already true on API 28 itself.
     */
    public boolean isAndroidPOrLater() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Checks whether a connection to the device can be attempted.
     *
     * @return true if a check failed and the callback was notified
     */
    public boolean checkConnectPreconditions(String deviceId, JSCallback callback, WXSDKInstance instance) {
        // The old-version check doesn't return. The later checks still run, so on API 18 and lower
        // the callback can receive more than one failure before true is returned.
        boolean result = false;
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BluetoothHelper.getInstance()
                    .invokeFailAndKeepAlive(callback, 10009, "system not support");
            result = true;
        }
        if (instance != null) {
            if (!BluetoothHelper.getInstance().isBleSupported(instance)) {
                BluetoothHelper.getInstance()
                        .invokeFailAndKeepAlive(callback, 10009, "system not support");
                result = true;
            }

            // Unlike the other failures in this method, this one goes through invoke rather than
            // the keep-alive helper.
            if (TextUtils.isEmpty(deviceId)) {
                callback.invoke(
                        Result.builder().fail("invalidParam", 10008));
                return true;
            }
            // Check the validity of addresses.
            if (!BluetoothHelper.getInstance().isMacAddress(deviceId)) {
                // For example, "AA:BB:CC:DD:EE:FF" gets past this check, but "AABBCCDDEEFF" is
                // rejected with 10008.
                BluetoothHelper.getInstance()
                        .invokeFailAndKeepAlive(callback, 10008, "deviceId is not MAC");
                return true;
            }

            FastLogUtils.d("", "mac address " + deviceId + " is available");
        } else {
            // With a null instance a system error is reported, and false is returned whatever the
            // version check found.
            BluetoothHelper.getInstance().invokeSystemError(callback);
            return false;
        }
        return result;
    }

    /**
     * The page's package name is known only for a FastSdkInstance; any other instance passes null
     * to checkPermission. The permission name checked is always the fine-location one, whatever
     * getLocationPermission would pick. The manager keeps the context of the first instance that
     * reached here.
     */
    public boolean hasPermission(WXSDKInstance instance) {
        String pageType = null;
        if (instance instanceof FastSdkInstance) {
            pageType = ((FastSdkInstance) instance).getPageConfig().getPackageName();
        }
        if (permissionHelper == null) {
            permissionHelper = new DynamicPermissionManager(instance.getContext());
        }
        return permissionHelper.checkPermission(pageType, "ACCESS_FINE_LOCATION");
    }

    /**
     * Only an Activity can host the system permission dialog; any other context makes this a
     * silent no-op. The answer comes back through the activity's onRequestPermissionsResult with
     * requestCode.
     */
    public void requestPermissionFromActivity(Context context, int requestCode) {
        if (context instanceof Activity) {
            ActivityCompat
                    .requestPermissions((Activity) context, new String[]{getLocationPermission()},
                            requestCode);
        }
    }

    /**
     * True when either the GPS provider or the network provider is on. A null instance, a null
     * context or a missing LocationManager gives false.
     */
    public boolean isLocationEnabled(WXSDKInstance instance) {
        if (instance == null || instance.getContext() == null) {
            return false;
        }
        Object object = instance.getContext().getSystemService(Context.LOCATION_SERVICE);
        LocationManager locationManager = null;
        if (object instanceof LocationManager) {
            locationManager = (LocationManager) object;
        }
        if (locationManager == null) {
            return false;
        }
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGpsProvider || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean isBleSupported(WXSDKInstance instance) {
        // False for a null instance; otherwise this asks the package manager for the BLE hardware
        // feature.
        return instance != null && instance.getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Matches digits only: "123" is true, while "12a" and "-1" are false. The empty string also
     * matches, because * allows zero digits. The pattern is compiled again on every call.
     */
    public boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Needs six hex pairs joined by ':' or '-', with each separator checked on its own, so
     * "AA:BB-CC:DD:EE:FF" passes too. Hex letters may be upper or lower case; null gives false.
     */
    public boolean isMacAddress(String address) {
        if (address == null) {
            return false;
        }
        return address.matches("^([0-9a-fA-F]{2})(([:-][0-9a-fA-F]{2}){5})$");
    }

    /**
     * Needs the 8-4-4-4-12 layout in lowercase characters, the form UUID.toString produces. An
     * uppercase UUID is rejected, and buildScanFilters then skips it.
     */
    public boolean isUuid128(String str) {
        if (str == null) {
            return false;
        }
        return str.matches("^[0-9a-z]{8}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{4}-[0-9a-z]{12}$");
    }

    /**
     * Needs exactly four lowercase characters, the short form that toFullUuid expands: "180a"
     * passes and "180A" fails.
     */
    public boolean isUuid16(String str) {
        if (str == null) {
            return false;
        }
        return str.matches("^[0-9a-z]{4}$");
    }

    /**
     * Keys the map by device address. When two GATTs share an address, the first one's services
     * are kept. GATTs with no device or with a null service list are skipped, and null or empty
     * input gives an empty map.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public HashMap<String, List<BluetoothGattService>> groupServicesByAddress(List<BluetoothGatt> bluetoothGatts) {
        if (bluetoothGatts == null || bluetoothGatts.size() == 0) {
            return new HashMap<String, List<BluetoothGattService>>(0);
        }
        HashMap<String, List<BluetoothGattService>> bluetoothGattServices =
                new HashMap<String, List<BluetoothGattService>>(bluetoothGatts.size());
        for (BluetoothGatt bluetoothGatt : bluetoothGatts) {
            if (bluetoothGatt == null || bluetoothGatt.getDevice() == null) {
                continue;
            }
            List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
            if (gattServices == null) {
                continue;
            }
            if (!bluetoothGattServices.containsKey(bluetoothGatt.getDevice().getAddress())) {
                bluetoothGattServices.put(bluetoothGatt.getDevice().getAddress(), gattServices);
            }
        }
        return bluetoothGattServices;
    }

    /**
     * Puts a 16-bit short UUID into the Bluetooth base UUID: "180a" becomes
     * "0000180a-0000-1000-8000-00805f9b34fb". There is no check here, so the input should pass
     * isUuid16 first.
     */
    public String toFullUuid(String uuid) {
        return "0000" + uuid + "-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Works only after hasPermission has created permissionHelper. Before that, nothing is
     * requested and the listener is never called.
     */
    public void requestLocationPermission(DynamicPermissionResultListener dynamicPermissionResultListener,
            WXSDKInstance instance) {
        if (permissionHelper != null) {
            permissionHelper.requestPermissionSilently(instance, dynamicPermissionResultListener,
                    "ACCESS_FINE_LOCATION");
        }
    }

    /**
     * The address argument is compared with each characteristic's UUID string. When one matches
     * exactly, the UUID of the enclosing service is returned. A null characteristic or UUID stops
     * the search of this service with "", even if a later entry would match.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private String findServiceUuid(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics,
            BluetoothGattService bluetoothGattService, String address) {
        if (bluetoothGattCharacteristics != null && bluetoothGattService != null) {
            for (BluetoothGattCharacteristic bluetoothCharacteristic :
                    bluetoothGattCharacteristics) {
                if (bluetoothCharacteristic == null || bluetoothCharacteristic.getUuid() == null) {
                    return "";
                }
                if (TextUtils.equals(bluetoothCharacteristic.getUuid().toString(), address)) {
                    return bluetoothGattService.getUuid().toString();
                }
            }
        }
        return "";
    }

    /**
     * A null or empty list means the address is not known. Entries that are null, or whose
     * getVersion() is null, are skipped; the rest are compared with the address by getVersion().
     */
    private boolean containsDevice(List<BluetoothScanResult> devices, String address) {
        if (devices == null) {
            return false;
        }
        if (devices.size() == 0) {
            return false;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i) == null) {
                continue;
            }
            if (devices.get(i).getVersion() == null) {
                continue;
            }
            if (TextUtils.equals(devices.get(i).getVersion(), address)) {
                // With allowDuplicatesKey set this never reports a match, so buildScanResult builds
                // a fresh BluetoothScanResult for every result, repeats included. Otherwise known addresses
                // are filtered out.
                if (!allowDuplicatesKey) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A receiver registered with this filter gets local broadcasts whose action equals any one of
     * these strings.
     */
    public IntentFilter buildGattIntentFilter() {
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
     * Device information
     *
     * @param serviceUuid         service uuid; only the device information service is handled
     * @param address             device address
     * @param bluetoothGattsArray GATT
     * @return the service uuid, the device address and the device name, or fewer entries if not found
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private List<String> getDeviceInfo(
            String serviceUuid,
            String address,
            List<BluetoothGatt> bluetoothGattsArray
    ) {
        List<String> service = new ArrayList<String>();
        // Any service other than the Device Information service returns an empty list. Lowercasing
        // first lets an uppercase form of that UUID match too.
        if (TextUtils.equals(serviceUuid.toLowerCase(Locale.getDefault()), "0000180a-0000-1000-8000-00805f9b34fb")) {
            service.add(serviceUuid);
            service.add(address);
            // The device name is added only when a GATT's device has exactly this address, and a
            // null name is stored as "". With no such GATT the list stops at two entries, which
            // findDeviceInfo treats as a miss.
            for (BluetoothGatt bluetoothGatt : bluetoothGattsArray) {
                if (bluetoothGatt == null) {
                    continue;
                }
                final BluetoothDevice bluetoothDevice = bluetoothGatt.getDevice();
                if (bluetoothDevice == null) {
                    continue;
                }
                if (TextUtils.equals(bluetoothDevice.getAddress(), address)) {
                    String name = bluetoothDevice.getName() == null ? "" : bluetoothDevice.getName();
                    service.add(name);
                    break;
                }

            }
        }
        return service;
    }

    /**
     * Make data
     *
     * @param deviceName        device id, the key of the services map
     * @param address           characteristic uuid
     * @param data              data to be written
     * @param bluetoothGattList services of the connected devices by device id
     * @return the data to write, or null if the device has no services
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public TextModel buildCharacteristicInfo(
            String deviceName,
            String address,
            byte[] data,
            HashMap<String, List<BluetoothGattService>> bluetoothGattList) {
        // deviceName is used as a key of the map. It must therefore be the same address string
        // that groupServicesByAddress or getServicesForDevice used when the map was filled.
        if (deviceName == null || address == null) {
            return null;
        }
        if (bluetoothGattList == null) {
            return null;
        }
        List<BluetoothGattService> bluetoothGattService = bluetoothGattList.get(deviceName);
        if (bluetoothGattService == null || bluetoothGattService.isEmpty()) {
            return null;
        }
        return findCharacteristicInfo(deviceName, address, data, bluetoothGattService);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private TextModel findCharacteristicInfo(String deviceName, String address, byte[] data,
            List<BluetoothGattService> bluetoothGattService) {
        if (bluetoothGattService == null) {
            return null;
        }
        // Stays "" when no service holds the characteristic. createCharacteristicInfo still builds
        // a model then, with an empty service id.
        String uuidService = "";
        for (BluetoothGattService service :
                bluetoothGattService) {
            // A null service, a null service UUID or a null characteristic list ends the whole
            // search with null, even if a later service would have matched.
            if (service == null) {
                return null;
            }
            if (service.getUuid() == null) {
                return null;
            }
            if (service.getCharacteristics() == null) {
                return null;
            }
            /* find the uuid of the service that contains the characteristic */
            uuidService = findServiceUuid(service.getCharacteristics(), service, address);
            if (!TextUtils.isEmpty(uuidService)) {
                break;
            }
        }

        return createCharacteristicInfo(deviceName, address, data, uuidService);
    }

    /**
     * Stores the device key as the text, the characteristic UUID as the characteristic id and the
     * bytes as given. Nothing is checked here.
     */
    private TextModel createCharacteristicInfo(String deviceName, String address, byte[] data, String uuidService) {
        TextModel textModel = new TextModel();
        textModel.setValue(data);
        textModel.setText(deviceName);
        textModel.setServiceId(uuidService);
        textModel.setCharacteristicId(address);
        return textModel;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public List<String> findDeviceInfo(String serviceUuid, List<BluetoothGattService> bluetoothGattService,
            List<BluetoothGatt> bluetoothGattsArray) {
        // The serviceUuid argument is passed on to getDeviceInfo as the address to match. Each
        // service's own UUID is the value tested against the Device Information service.
        if (bluetoothGattService == null || bluetoothGattsArray == null) {
            return Collections.emptyList();
        }

        List<String> service;
        for (BluetoothGattService eachGattService :
                bluetoothGattService) {
            if (eachGattService == null) {
                continue;
            }
            final UUID serviceId = eachGattService.getUuid();
            if (serviceId == null) {
                continue;
            }
            // For example, a service list holding 0000180a-0000-1000-8000-00805f9b34fb plus a GATT
            // at that address whose device is named "dev1" gives [uuid, address, "dev1"], and the
            // search stops there.
            service = getDeviceInfo(serviceId.toString(), serviceUuid, bluetoothGattsArray);
            if (service.size() == 3) {
                return service;
            }
        }

        // The empty list from Collections.emptyList cannot be changed, so callers must not add to
        // it.
        return Collections.emptyList();
    }

    /**
     * Gives the same result as hasLocationPermission; both compare against the granted value.
     */
    public boolean checkLocationPermission(Context context) {
        return PermissionChecker.checkSelfPermission(context, getLocationPermission()) == PermissionChecker.PERMISSION_GRANTED;
    }

    /**
     * Steps run in this order: set the value, turn on local notification, then queue the write.
     * Descriptors are written only if writeCharacteristic accepted the request. Only
     * PROPERTY_WRITE counts, so a characteristic that allows only writes without response gets
     * 10007. When the characteristic is written, success is only logged and the callback is not
     * called.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void writeCharacteristicAndEnableNotify(BluetoothGatt bluetoothGatt, String serviceUuid, byte[] data,
            JSCallback callback, BluetoothGattCharacteristic bluetoothGattCharacteristic, String charactUuid) {
        FastLogUtils.i("BlueTooth", "setCharacteristicNotification");
        if (TextUtils.equals(serviceUuid, charactUuid)) {
            FastLogUtils.i("BlueTooth", "setCharacteristicNotification equals");
            if ((bluetoothGattCharacteristic.getProperties()
                    & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                FastLogUtils.i("BlueTooth", "setCharacteristicNotification setValue");
                bluetoothGattCharacteristic.setValue(data);
                bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                if (bluetoothGatt.writeCharacteristic(bluetoothGattCharacteristic)) {

                    for (BluetoothGattDescriptor descriptor :
                            bluetoothGattCharacteristic.getDescriptors()) {
                        if (descriptor == null) {
                            continue;
                        }
                        // Notification wins when both flags are set. A characteristic with neither
                        // flag leaves each descriptor unwritten.
                        if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY)
                                != 0) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else if ((bluetoothGattCharacteristic.getProperties()
                                & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        } else {
                            FastLogUtils.d("Other cases.");
                            continue;
                        }
                        bluetoothGatt.writeDescriptor(descriptor);
                    }
                    FastLogUtils.i("BlueTooth", "writeBLECharacteristicValue OK");
                } else {
                    FastLogUtils.i("BlueTooth", "writeBLECharacteristicValue BLUETOOTH_FAIL_WRITE");
                    invokeFailAndKeepAlive(callback, 10008,
                            "bluetooth fail to write");
                }
            } else {
                invokeFailAndKeepAlive(callback, 10007, "property not support");
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void writeCharacteristicByUuid(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics,
            BluetoothGatt bluetoothGatt, String serviceUuid, byte[] data, JSCallback callback) {
        // Null entries are skipped. The first characteristic whose UUID string equals serviceUuid
        // is handed on with that same string, so the equality test in
        // writeCharacteristicAndEnableNotify passes.
        for (BluetoothGattCharacteristic eachCharacteristic :
                bluetoothGattCharacteristics) {
            if (eachCharacteristic == null || eachCharacteristic.getUuid() == null) {
                continue;
            }
            if (TextUtils.equals(serviceUuid, eachCharacteristic.getUuid().toString())) {
                writeCharacteristicAndEnableNotify(bluetoothGatt, serviceUuid, data, callback, eachCharacteristic,
                        eachCharacteristic.getUuid().toString());
                return;
            }
        }
        // Reached only when no characteristic matched, so at most one callback result comes from
        // this method.
        invokeFailAndKeepAlive(callback, 10005, "no characteristic");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeCharacteristic(BluetoothGattService bluetoothGattService, BluetoothGatt bluetoothGatt,
            String serviceUuid, byte[] data, JSCallback callback) {
        // A null service or GATT, or a service with no characteristics, returns without calling
        // the callback. The caller has to report those cases.
        if (bluetoothGattService == null || bluetoothGatt == null) {
            return;
        }
        List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = bluetoothGattService.getCharacteristics();
        if (bluetoothGattCharacteristics == null || bluetoothGattCharacteristics.size() == 0) {
            return;
        }
        writeCharacteristicByUuid(bluetoothGattCharacteristics, bluetoothGatt, serviceUuid, data, callback);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public List<UuidRecord> buildCharacteristicList(List<BluetoothGattCharacteristic> characteristics,
            JSCallback callback) {
        // Null or empty input reports 10005 and returns an empty list that cannot be changed.
        if (characteristics == null || characteristics.size() == 0) {
            invokeFailAndKeepAlive(callback, 10005,
                    "no characteristic");
            return Collections.emptyList();
        }
        List<UuidRecord> uuidList = new ArrayList<>();
        for (BluetoothGattCharacteristic characteristic :
                characteristics) {
            if (characteristic == null) {
                continue;
            }
            // The bitmask is split into four flags. For example, READ|NOTIFY (0x02|0x10) gives
            // read and notify true, and write and indicate false. Null characteristics are skipped
            // and produce no record.
            int property = characteristic.getProperties();
            CharacteristicProperties properties = new CharacteristicProperties();
            properties.setRead((property & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
            properties.setWrite((property & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0);
            properties.setNotify((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
            properties.setIndicate((property & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
            UUID serviceId = characteristic.getUuid();
            uuidList.add(new UuidRecord(serviceId, properties));
        }
        return uuidList;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void resultCharacteristics(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics, JSCallback callback) {
        // A null list returns without calling the callback.
        if (bluetoothGattCharacteristics == null) {
            return;
        }
        List<UuidRecord> uuidList = BluetoothHelper.getInstance()
                .buildCharacteristicList(bluetoothGattCharacteristics, callback);
        if (uuidList == null) {
            return;
        }
        // Each record becomes {"uuid": ..., "properties": {read, write, notify, indicate}}. The
        // properties object is left out when the record has none. All entries are sent together as
        // {"characteristics": [...]} in one success.
        JSONArray characteristicUuids = new JSONArray();
        for (UuidRecord eachUuid : uuidList) {
            if (eachUuid == null) {
                continue;
            }

            JSONObject characteristicInfo = new JSONObject();
            characteristicInfo.put("uuid", eachUuid.getUuid());
            CharacteristicProperties characteristicProperties = eachUuid.getRecord();
            if (characteristicProperties != null) {
                JSONObject properties = new JSONObject();
                properties.put("read", characteristicProperties.isRead());
                properties.put("write", characteristicProperties.isWrite());
                properties.put("notify", characteristicProperties.isNotify());
                properties.put("indicate", characteristicProperties.isIndicate());
                characteristicInfo.put("properties", properties);
            }
            characteristicUuids.add(characteristicInfo);
        }
        JSONObject characteristicInfo = new JSONObject();
        characteristicInfo.put("characteristics", characteristicUuids);
        BluetoothHelper.getInstance().resultSuccessWithMessage(callback, characteristicInfo);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void readCharacteristicByUuid(List<BluetoothGattCharacteristic> characteristics,
            String deviceId, String serviceId, String characteristicId, JSCallback callback,
            HashMap<String, List<BluetoothGattService>> bluetoothGattServices) {
        // Failures come in this order: no characteristics gives 10005, no services map gives 10008
        // "system error", and the later per-characteristic checks follow.
        if (characteristics == null || characteristics.size() == 0) {
            FastLogUtils.e("Bluetooth", "NO_CHARACTERISTIC");
            FastLogUtils.print2Ide(Log.ERROR, "NO_CHARACTERISTIC");
            BluetoothHelper.getInstance()
                    .invokeFailAndKeepAlive(callback, 10005, "no characteristic");
            return;
        }
        if (bluetoothGattServices == null) {
            FastLogUtils.e("Bluetooth", "null == bluetoothGattServices");
            FastLogUtils.print2Ide(Log.ERROR, "null == bluetoothGattServices");
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(callback, 10008, "system error");
            return;
        }

        for (BluetoothGattCharacteristic bluetoothGattCharacteristic :
                characteristics) {
            if (bluetoothGattCharacteristic == null || bluetoothGattCharacteristic.getUuid() == null) {
                continue;
            }

            FastLogUtils.d("Bluetooth",
                    "bluetoothGattCharacteristic.getUuid() " + bluetoothGattCharacteristic.getUuid() + "");
            // The comparison is exact against UUID.toString, which is lowercase, so an uppercase
            // characteristicId never matches and the call ends with 10005.
            if (bluetoothGattCharacteristic.getUuid().toString().equals(characteristicId)) {
                FastLogUtils.i("Bluetooth", "bluetoothGattCharacteristic find");
                if ((bluetoothGattCharacteristic.getProperties()
                        & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                    FastLogUtils.i("Bluetooth", "bluetoothGattCharacteristic PROPERTY_READ");
                    // findGatt needs deviceId both as a key of the services map and as the address
                    // of a live GATT in the connection manager; otherwise the result is 10002.
                    BluetoothGatt bluetoothGatt = findGatt(deviceId, bluetoothGattServices);
                    if (bluetoothGatt == null) {
                        FastLogUtils.e("Bluetooth", "bluetoothGatt == null");
                        FastLogUtils.print2Ide(Log.ERROR, "bluetoothGatt == null");
                        BluetoothHelper.getInstance()
                                .invokeFailAndKeepAlive(callback, 10002, "no device");
                        return;
                    }
                    // Notification is turned on and a first read is queued now. A second read
                    // follows 500 ms later through delayedReadCharacteristic, which also sends the
                    // success result.
                    bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                    bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
                    delayedReadCharacteristic(bluetoothGatt, bluetoothGattCharacteristic, serviceId,
                            characteristicId, callback);
                } else {
                    FastLogUtils.e("Bluetooth", "PROPERTY_NOT_SUPPORT");
                    FastLogUtils.print2Ide(Log.ERROR, "PROPERTY_NOT_SUPPORT");
                    BluetoothHelper.getInstance()
                            .invokeFailAndKeepAlive(callback, 10007,
                                    "property not support");
                }
                return;
            }
        }
        BluetoothHelper.getInstance()
                .invokeFailAndKeepAlive(callback, 10005, "no characteristic");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void delayedReadCharacteristic(BluetoothGatt bluetoothGatt,
            BluetoothGattCharacteristic bluetoothGattCharacteristic,
            String deviceId,
            String character,
            JSCallback callback) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FastLogUtils.i("Bluetooth", "doReadCharacteristic");
                doReadCharacteristic(bluetoothGatt, bluetoothGattCharacteristic, deviceId, character,
                        callback);
            }
        }, 500L);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void doReadCharacteristic(BluetoothGatt bluetoothGatt,
            BluetoothGattCharacteristic bluetoothGattCharacteristic,
            String deviceId,
            String character,
            JSCallback callback) {
        FastLogUtils.i("Bluetooth", "doReadCharacteristic ok");
        // A second read of the same characteristic is issued. Success with 0 is reported right
        // away, without waiting for the read result.
        bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
        BluetoothHelper.getInstance().resultSuccessWithMessage(callback, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothAdapter getBluetoothAdapter(Context context) {
        // Returns null for a null context or when the system service is not a BluetoothManager.
        // getAdapter itself can also return null on hardware without Bluetooth.
        if (context == null) {
            return null;
        }
        BluetoothManager manager = getBluetoothManager(context);
        return manager != null ? manager.getAdapter() : null;
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothManager getBluetoothManager(Context context) {
        if (context == null) {
            return null;
        }
        final Object object = context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (object instanceof BluetoothManager) {
            return (BluetoothManager) object;
        }
        return null;
    }

    /**
     * Find the services of a connected device by its address
     *
     * @param bluetoothGattServices cache of services by device address, filled in when the device is found
     * @param device                device address
     * @return list of bluetoothGattServices
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public List<BluetoothGattService> getServicesForDevice(HashMap<String, List<BluetoothGattService>> bluetoothGattServices,
            String device) {
        // The GATT list is read live from the connection manager on each call. When nothing
        // matches, or the list is empty, an empty list that cannot be changed is returned.
        List<BluetoothGatt> bluetoothGattArray = BluetoothConnectionManager.getInstance().getGattList();
        if (bluetoothGattArray == null || bluetoothGattArray.size() == 0) {
            return Collections.emptyList();
        }
        for (BluetoothGatt bluetoothGatt : bluetoothGattArray) {
            if (bluetoothGatt == null) {
                continue;
            }
            BluetoothDevice bluetoothDevice = bluetoothGatt.getDevice();
            if (bluetoothDevice == null) {
                continue;
            }
            List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
            if (gattServices == null) {
                continue;
            }
            if (TextUtils.equals(bluetoothDevice.getAddress(), device)) {
                // The cache must be non-null once a device matches. An existing entry is left as
                // it is, yet the live list is still returned, so it may differ from what is
                // cached.
                if (!bluetoothGattServices.containsKey(device)) {
                    bluetoothGattServices.put(device, gattServices);
                }
                return gattServices;
            }
        }
        return Collections.emptyList();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothGattService findService(String serviceId, List<BluetoothGattService> services) {
        if (services == null) {
            return null;
        }
        for (BluetoothGattService bluetoothGattService :
                services) {
            if (bluetoothGattService == null) {
                continue;
            }
            UUID uuid = bluetoothGattService.getUuid();
            if (uuid != null && TextUtils.equals(uuid.toString(), serviceId)) {
                FastLogUtils.i("BlueTooth", "serviceId uuid find");
                return bluetoothGattService;
            }
        }
        return null;
    }

    public void startScan(JSCallback callback, WXSDKInstance instance) {
        // Success is sent before any check, so the caller hears success even when the instance or
        // its context is null and no broadcast goes out. The scan is left to whatever listens for
        // that local broadcast action.
        BluetoothHelper.getInstance().resultSuccessWithMessage(callback, 0);

        if (instance == null || instance.getContext() == null) {
            return;
        }

        Intent startIntent = new Intent("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_START");
        LocalBroadcastHelper.getInstance(instance.getContext()).sendBroadcast(startIntent);
    }

    public void invokeBluetoothOff(JSCallback callback) {
        BluetoothHelper.getInstance()
                .invokeFailAndKeepAlive(callback, 10000, "bluetooth is not turned");
    }

    public void invokeNotInit(JSCallback callback) {
        BluetoothHelper.getInstance().invokeFailAndKeepAlive(callback, 10000, "not init");
    }

    public void invokeUserRejected(JSCallback callback) {
        // Goes through invoke rather than invokeAndKeepAlive, unlike the other failure helpers, so
        // this callback is not kept for further results. A null callback is ignored.
        Result.Payload error = Result.builder().fail("user reject", 10008);
        if (callback != null) {
            callback.invoke(error);
        }
    }

    public void invokeSystemError(JSCallback callback) {
        BluetoothHelper.getInstance()
                .invokeFailAndKeepAlive(callback, 10008, "system error");
    }

    public void invokeNotAvailable(JSCallback callback) {
        BluetoothHelper.getInstance()
                .invokeFailAndKeepAlive(callback, 10001, "not available");
    }

    /**
     * The common failure path for the other helpers. A null callback is ignored silently, and the
     * keep-alive call lets the same callback receive later results.
     */
    public void invokeFailAndKeepAlive(JSCallback callback, int errCode, String errMsg) {
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().fail(errMsg, errCode));
        }
    }

    /**
     * The object is passed as-is as the failure payload, with no error code of its own.
     */
    public void resultFail(JSCallback callback, Object object) {
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().fail(object));
        }
    }

    public void resultSuccessWithCode(JSCallback callback, int code, String message) {
        if (callback != null) {
            callback.invokeAndKeepAlive(Result.builder().success(message, code));
        }
    }

    /**
     * The object's string form is logged before the result is sent.
     */
    public void resultSuccessWithMessage(JSCallback callback, Object object) {
        if (callback != null) {
            FastLogUtils.i("Bluetooth", "resultSuccessWithMessage" + " " + object);
            callback.invokeAndKeepAlive(Result.builder().success(object));
        }
    }

    /**
     * Find GATT of the specified address
     *
     * @param address address
     * @param services services by device address
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    public BluetoothGatt findGatt(String address, HashMap<String, List<BluetoothGattService>> services) {
        // A null address or a null map gives null without consulting the connection manager.
        if (address == null || services == null) {
            return null;
        }
        // When the address is a key of the map, the connection manager's GATT whose device has
        // that address is returned. No such GATT gives null.
        for (Map.Entry<String, List<BluetoothGattService>> entry : services.entrySet()) {
            if (TextUtils.equals(entry.getKey(), address)) {
                List<BluetoothGatt> bluetoothGatts = BluetoothConnectionManager.getInstance().getGattList();
                if (bluetoothGatts != null && bluetoothGatts.size() > 0) {
                    for (BluetoothGatt bluetoothGatt : bluetoothGatts) {
                        if (bluetoothGatt != null && bluetoothGatt.getDevice() != null
                                && TextUtils.equals(bluetoothGatt.getDevice().getAddress(), address)) {
                            return bluetoothGatt;
                        }
                    }
                }
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void setNotification(List<BluetoothGattCharacteristic> bluetoothGattCharacteristics,
            BluetoothGatt bluetoothGatt,
            String uuid, boolean enable, JSCallback callback) {
        // A null characteristic list or a null GATT reports 10005, the same code used when no
        // characteristic matches.
        if (bluetoothGattCharacteristics == null || bluetoothGatt == null) {
            invokeFailAndKeepAlive(callback, 10005, "no characteristic");
            return;
        }
        for (BluetoothGattCharacteristic eachCharacteristic :
                bluetoothGattCharacteristics) {
            if (eachCharacteristic == null || eachCharacteristic.getUuid() == null) {
                continue;
            }
            if (TextUtils.equals(uuid, eachCharacteristic.getUuid().toString())) {
                // The flag check also applies when disabling: a characteristic with neither notify
                // nor indicate gets 10007 even when enable is false.
                if ((eachCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        || (eachCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE)
                        != 0) {
                    // The local notification setting is changed before the descriptors are
                    // written, for both enabling and disabling.
                    bluetoothGatt.setCharacteristicNotification(eachCharacteristic, enable);
                    List<BluetoothGattDescriptor> descriptors = eachCharacteristic.getDescriptors();
                    if (descriptors != null && descriptors.size() > 0) {
                        for (BluetoothGattDescriptor bluetoothGattDescriptor : descriptors) {
                            // Every descriptor is written with the enable value for notification or
                            // indication, or the disable value. Success is reported right after the
                            // calls, without waiting for the write results.
                            bluetoothGattDescriptor.setValue(!enable
                                    ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                                    : (eachCharacteristic.getProperties()
                                    & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                    : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                            bluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
                        }
                    }
                    resultSuccessWithMessage(callback, 0);
                } else {
                    invokeFailAndKeepAlive(callback, 10007, "property not support");
                }
                return;
            }
        }
        invokeFailAndKeepAlive(callback, 10005, "no characteristic");
    }

    /**
     * Takes effect from the next buildScanResult call; devices already listed stay where they are.
     */
    public void setAllowDuplicatesKey(boolean allowDuplicatesKey) {
        this.allowDuplicatesKey = allowDuplicatesKey;
    }

    public BluetoothScanResult buildScanResult(BluetoothDevice bluetoothDevice, Intent intent, List<BluetoothScanResult> mBluetoothDevices) {
        if (bluetoothDevice == null || mBluetoothDevices == null) {
            return null;
        }
        // A null device name becomes "", and any value not found in the extras keeps the default
        // set here: RSSI 0, empty local name and service data, and null advertising data and
        // service UUIDs.
        String deviceName = bluetoothDevice.getName() == null ? "" : bluetoothDevice.getName();
        short rssi = 0;
        byte[] advertisData = null;
        JSONArray serviceUuid = null;
        String localName = "";
        String serviceData = "";

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI, (short) 0);

                localName = bundle.getString("com.bluetooth.le.EXTRA_DEVICE_LOCALNAME", "");
                serviceData = bundle.getString("com.bluetooth.le.EXTRA_DEVICE_SERVICEDATA", "");
                try {
                    // The service UUID extra is kept only when it is a JSONArray. Any exception
                    // while reading it is logged and leaves serviceUuid null, while the other
                    // extras are still read.
                    Serializable obj = bundle.getSerializable("com.bluetooth.le.EXTRA_DEVICE_SERVICEUUIDS");
                    if (obj != null && obj instanceof JSONArray) {
                        serviceUuid = (JSONArray) obj;
                    }
                } catch (Exception e) {
                    FastLogUtils.e("", "get value from intent exception");
                }
                advertisData = bundle.getByteArray("com.bluetooth.le.EXTRA_DEVICE_ADVERTISDATA");
            }
        }

        // A null address becomes "", and "" is also the key used for the duplicate check.
        String deviceAddress = bluetoothDevice.getAddress() == null ? "" : bluetoothDevice.getAddress();
        boolean contains = containsDevice(mBluetoothDevices, deviceAddress);
        // Returns null for a device already listed, which can only happen when duplicates are not allowed.
        if (!contains) {
            return new BluetoothScanResult(deviceName, localName, deviceAddress, rssi, advertisData,
                    serviceUuid, serviceData);
        }
        return null;
    }

    /**
     * Does the same as resultSuccessWithCode, reached through the singleton.
     */
    public void invokeSuccessWithCode(JSCallback callback, int code, String message) {
        BluetoothHelper.getInstance().resultSuccessWithCode(callback, code, message);
    }
}
