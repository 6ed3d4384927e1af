/*
 * Connects a script runtime's Bluetooth calls to the Android Bluetooth stack. Each @JSMethod entry
 * point checks for a callback, parses its JSONObject argument and confirms the adapter is on. It
 * then hands off to a private execute step that calls the adapter, BluetoothHelper or
 * BluetoothConnectionManager and answers through the JSCallback. Later results come back through
 * broadcast receivers: system ones for adapter state and classic discovery, and app-local ones for
 * BLE scan and GATT events. Their listener objects call back into the private *Callback methods
 * here. Calls share mutable state: the lazily fetched adapter, the scanning flag, a per-device
 * cache of discovered GATT services, and one BluetoothGattReceiver whose slots are filled by
 * whichever of connect, write, value-change or state-change runs first.
 */
package com.huawei.fastapp.api.module.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ConnectionCallbackImpl;
import com.huawei.fastapp.CloseConnectionCallback;
import com.huawei.fastapp.api.permission.DynamicPermissionResultListener;
import com.huawei.fastapp.BleDeviceListener;
import com.huawei.fastapp.BluetoothResultListener;
import com.huawei.fastapp.BluetoothOperationCallback;
import com.huawei.fastapp.BluetoothReceiver;
import com.huawei.fastapp.api.module.bluetooth.receiver.DiscoveryReceiver;
import com.huawei.fastapp.BleScanReceiver;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.api.module.bluetooth.receiver.AdapterStateReceiver;
import com.huawei.fastapp.BluetoothGattReceiver;
import com.huawei.fastapp.BluetoothWriteCallback;
import com.huawei.fastapp.ConnectStateListener;
import com.huawei.fastapp.AdapterStatus;
import com.huawei.fastapp.JsResultSender;
import com.huawei.fastapp.BluetoothScanResult;
import com.huawei.fastapp.ServiceModel;
import com.huawei.fastapp.BluetoothHelper;
import com.huawei.fastapp.JsRuntime;
import com.huawei.fastapp.InstanceExecutorManager;
import com.huawei.fastapp.ConnectedDevice;
import com.huawei.fastapp.BleCharacteristicCallback;
import com.huawei.fastapp.BleConnectionCallback;
import com.huawei.fastapp.BleConnectListener;
import com.huawei.fastapp.TextModel;
import com.huawei.fastapp.api.module.bluetooth.callback.BleScanCallback;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSField;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.Result;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Exposed capabilities for bluetooth
 */
public class BlueTooth extends WXModule {
    /**
     * Keys of the JSON objects built in getDevicesBattery. Each key stands for one reflected
     * battery type constant, so the script sees the fixed keys "1" to "4" and never the system's
     * own int values.
     */
    private static final String TYPE_NORMAL_DEVICE = "1";

    private static final String TYPE_TWS_DEVICE_LEFT = "2";

    private static final String TYPE_TWS_DEVICE_RIGHT = "3";

    private static final String TYPE_CHARGER = "4";

    private static final String TAG = "BlueTooth";

    /**
     * Largest write payload in bytes. writeBLECharacteristicValue checks it before any device
     * lookup: a 20-byte value passes, a 21-byte value fails with code 10008 and the callback kept
     * alive.
     */
    private static final int BLE_SEND_LIMIT = 20;

    /**
     * Continuation for the dynamic-permission request made in startDevicesDiscovery. It reads the
     * discovery arguments from the fields saved just before that request, not from the original
     * locals. Those fields must therefore be assigned before requestLocationPermission runs. A
     * refusal reports a user rejection on the saved discovery callback.
     */
    DynamicPermissionResultListener mConnectPerCallBack = new DynamicPermissionResultListener() {
        @Override
        public void onRequestDynamicPermissionResult(boolean hasPermission) {
            if (hasPermission) {
                handleDiscovery(mServices, mAllowDuplicatesKey, mInterval, mDiscoveryCallback);
            } else {
                BluetoothHelper.getInstance().invokeUserRejected(mDiscoveryCallback);
            }
        }
    };

    /**
     * openAdapter callback
     */
    private JSCallback mOpenAdapterCallback = null;

    /**
     * bluetooth adapter
     */
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * start location listener
     */
    private BleDeviceListener mStartLocationListener = null;

    /**
     * start open listener
     */
    private BluetoothResultListener mOpenBluetoothListener = null;

    /**
     * start close listener
     */
    private BluetoothResultListener mCloseBluetoothListener = null;

    /**
     * start create listener
     */
    private BluetoothOperationCallback mBLEStartConnectListener = null;

    /**
     * start conn state listener
     */
    private BluetoothOperationCallback mBLEConnectStateListener = null;

    /**
     * start found listener
     */
    private FoundDevicesListener mBLEBTFoundListener = null;

    /**
     * start value listener
     */
    private BluetoothOperationCallback mBLECharacteristicValueListener = null;

    /**
     * device list listener
     */
    private DeviceModelListListener mBLEBTDeviceModelListListener = null;

    /**
     * characteristic write listener
     */
    private BluetoothWriteCallback mBLECharacteristicWriteStatusListener = null;

    /**
     * connect state listener
     */
    private ConnectStateListener mBTConnectStateListener = null;

    /**
     * characteristic change
     */
    private BleDeviceListener mOnBLECharacteristicChangedListener = null;

    /**
     * scan callback
     */
    private BleScanCallback mBLEScanCallback = null;

    /**
     * services map
     */
    private HashMap<String, List<BluetoothGattService>> mBluetoothGattServiceLists = new HashMap<>();

    /**
     * scanning flag
     */
    private boolean mIsBLEScanning = false;

    /**
     * adapter status receiver
     */
    private AdapterStateReceiver mBluetoothStateReceiver = null;

    /**
     * adapter state change receiver
     */
    private BluetoothReceiver mBTBroadcastReceiver = null;

    /**
     * pre status receiver
     */
    private BleScanReceiver mBTPreStateChangeReceiver = null;

    /**
     * get device receiver
     */
    private DiscoveryReceiver mGetDevicesReceiver = null;

    /**
     * found receiver
     */
    private BluetoothReceiver mDevicesFoundReceiver = null;

    /**
     * pre found receiver
     */
    private BleScanReceiver mBTPreDevicesFoundReceiver = null;

    /**
     * bluetooth gatt receiver
     */
    private BluetoothGattReceiver mGattUpdateReceiver = null;

    /**
     * ble item info
     */
    private List<BluetoothScanResult> mBTdeviceModelList = null;

    /**
     * ble array info
     */
    private JSONArray mBTdeviceModelJsonarray = null;

    /**
     * service id list
     */
    private List<String> mDeviceMainServiceIdList = null;

    /**
     * device id list
     */
    private List<String> mDeviceMainDeviceIdList = null;

    /**
     * name list
     */
    private List<String> mDeviceMainNameList = null;

    /**
     * handler
     */
    private Handler handler = null;

    /**
     * timer run
     */
    private Runnable runnable = null;

    /**
     * service key
     */
    private String SERVICES = "services";

    /**
     * allow duplicate key
     */
    private String ALLOW_DUPLICATES_KEY = "allowDuplicatesKey";

    /**
     * interval key
     */
    private String INTERVAL = "interval";

    /**
     * Discovery arguments saved by startDevicesDiscovery so that both permission continuations,
     * mConnectPerCallBack and onRequestDiscovery, can resume the scan. Each new call overwrites
     * them, so only the arguments of the latest request are resumed.
     */
    private String[] mServices;

    /**
     * Duplicate-report flag saved for the resumed scan. It is handed to
     * BluetoothHelper.setAllowDuplicatesKey only when startBluetoothDevicesDiscoverySuccess
     * actually proceeds.
     */
    private boolean mAllowDuplicatesKey;

    /**
     * Interval already parsed from the options. It is range-checked only later, in
     * startBluetoothDevicesDiscoverySuccess, which accepts 0 to 86400 inclusive.
     */
    private int mInterval;

    /**
     * Callback of the latest startDevicesDiscovery call. The permission outcomes are reported on
     * it, not on the callback of an earlier request.
     */
    private JSCallback mDiscoveryCallback = null;

    /**
     * isInit
     */
    private boolean mIsInit = false;

    /**
     * 发现设备执行方法
     */
    @JSMethod(uiThread = false)
    public void startDevicesDiscovery(Object options, @Nullable JSCallback callback) {
        // Without a callback nothing can be answered, so the request is dropped after a log line.
        if (callback == null) {
            FastLogUtils.e(TAG, "startBluetoothDevicesDiscovery callback is null.");
            return;
        }

        // Defaults used when options is null or not a JSONObject: no service filter, duplicates
        // not allowed, and interval 0.
        String[] services = null;
        boolean allowDuplicatesKey = false;
        int interval = 0;

        // 对参数判空
        if (options != null && options instanceof JSONObject) {
            JSONObject parameter = (JSONObject) options;
            try {
                if (parameter.containsKey(SERVICES)) {
                    // 对检测蓝牙状态方法,入参做解析
                    JSONArray serviceArr = parameter.getJSONArray(SERVICES);
                    List<String> serviceList = new ArrayList<String>();
                    if (serviceArr != null) {
                        for (int i = 0; i < serviceArr.size(); i++) {
                            // Each service id is lowercased with Locale.US and, if it is a 16-bit
                            // form, widened by toFullUuid. This lets the later isUuid128 check and
                            // the scan filters see one uniform 128-bit form.
                            String serviceId = serviceArr.get(i).toString().toLowerCase(Locale.US);
                            if (BluetoothHelper.getInstance().isUuid16(serviceId)) {
                                serviceId = BluetoothHelper.getInstance().toFullUuid(serviceId);
                            }
                            serviceList.add(serviceId);
                        }
                    }
                    // An absent or empty services array leaves services null. Null means no
                    // service filter at all, not a filter that matches nothing.
                    int serviceListSize = serviceList.size();
                    if (serviceListSize > 0) {
                        services = (String[]) serviceList.toArray(new String[serviceList.size()]);
                    }
                }

                if (parameter.containsKey(ALLOW_DUPLICATES_KEY)) {
                    // getBoolean returns a boxed Boolean. Unboxing a null (key present with a null
                    // value) throws, and the catch below then reports it as invalidParam.
                    allowDuplicatesKey = parameter.getBoolean(ALLOW_DUPLICATES_KEY).booleanValue();
                }

                if (parameter.containsKey(INTERVAL)) {
                    interval = parameter.getIntValue(INTERVAL);
                }
            } catch (Exception e) {
                // Any parse failure, for example a services value that is not an array, ends the
                // call with code 10008 while keeping the callback alive.
                FastLogUtils.e(TAG, "startDevicesDiscovery JSONException");
                FastLogUtils.print2Ide(Log.ERROR, "startDevicesDiscovery JSONException");
                BluetoothHelper.getInstance().invokeFailAndKeepAlive(callback, 10008, "invalidParam");
                return;
            }
        }
        // The arguments are saved before the permission branch because both permission
        // continuations read these fields rather than the locals.
        mDiscoveryCallback = callback;
        mServices = services;
        mAllowDuplicatesKey = allowDuplicatesKey;
        mInterval = interval;

        // There are two permission layers. hasPermission goes through the dynamic permission
        // listener. handleDiscovery then checks checkLocationPermission and falls back to a system
        // request with code 33.
        if (!BluetoothHelper.getInstance().hasPermission(mWXSDKInstance)) {
            // 判断是否需要动态申请权限
            BluetoothHelper.getInstance().requestLocationPermission(mConnectPerCallBack, mWXSDKInstance);
        } else {
            // Permission is already held, so handleDiscovery runs directly with the locals. It
            // still applies its own location-permission check.
            handleDiscovery(services, allowDuplicatesKey, interval, callback);
        }
    }

    /**
     * 停止扫描蓝牙
     */
    @JSMethod(uiThread = false)
    public void stopDevicesDiscovery(@Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "stopBluetoothDevicesDiscovery callback is null.");
            return;
        }
        // isBluetoothOpen fetches and caches the adapter on first use. When the adapter is present
        // but off, this method reports bluetooth-off itself.
        if (isBluetoothOpen(back)) {
            // 停止蓝牙扫描操作
            stopBluetoothDevicesDiscoveryExecute(back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    /**
     * Both branches report success, so stopping with no active scan is not an error. Only the
     * second branch touches the scanner.
     */
    private void stopBluetoothDevicesDiscoveryExecute(JSCallback back) {
        if (mBLEScanCallback == null) {
            FastLogUtils.i(TAG, "stopBluetoothDevicesDiscovery null == mBLEScanCallback");
            BluetoothHelper.getInstance().resultSuccessWithMessage(back, 0);
        } else {
            FastLogUtils.i(TAG, "stopBluetoothDevicesDiscovery OK");
            BluetoothHelper.getInstance().resultSuccessWithMessage(back, 0);
            // stopScan also clears the scanning flag, drops the accumulated device lists and
            // unregisters the device-found receivers. A new ondevicefound subscription is needed
            // to receive the next scan's devices.
            stopScan();
        }
    }

    /**
     * 获取蓝牙状态
     */
    @JSMethod(uiThread = false)

    public void getAdapterState(@Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "getBluetoothAdapterState callback is null.");
            return;
        }

        // 判断本机蓝牙状态
        if (isBluetoothOpen(back)) {
            // Discovering is true if either a classic discovery is running on the adapter or this
            // module's BLE scan flag is set. For example, a BLE scan alone gives discovering true.
            boolean discoveryStatus = mBluetoothAdapter.isDiscovering() || mIsBLEScanning;
            BluetoothHelper.getInstance().resultAvailability(back, discoveryStatus);
        } else {
            // When the adapter is off or missing, a fixed result with available and discovering
            // both false is sent as a success, not as a failure.
            AdapterStatus status = new AdapterStatus(false, false,
                String.valueOf(0), null);
            JSONObject result = new JSONObject();
            result.put("available", status.isAvailable());
            result.put("discovering", status.isDiscovering());
            BluetoothHelper.getInstance().resultSuccessWithMessage(back, result);
        }

    }

    /**
     * 获取蓝牙设备
     */
    @JSMethod(uiThread = false)
    public void getDevices(@Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "getBluetoothDevices callback is null.");
            return;
        }
        if (isBluetoothOpen(back)) {
            // A running classic discovery is cancelled first, so startDiscovery begins a fresh
            // inquiry. Its FOUND and DISCOVERY_FINISHED broadcasts then reach the receiver
            // registered next.
            if (mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            mBluetoothAdapter.startDiscovery();
            getBluetoothDevicesExecute(back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    // 注册经典蓝牙设备发现的广播
    private void getBluetoothDevicesExecute(JSCallback back) {
        // Only one classic collection runs at a time. The receiver field doubles as the busy flag
        // and is cleared in discoveryFinished after the final list is sent. A second call while it
        // is set fails with "bluetooth is searching", although getDevices has already restarted
        // the adapter's discovery.
        if (mGetDevicesReceiver == null) {
            if (mBLEBTFoundListener != null) {
                mBLEBTFoundListener = null;
            }
            // A fresh listener per request gives each request its own device list and JSON array,
            // so devices found for an earlier request are not mixed into this one.
            mBLEBTFoundListener = new FoundDevicesListener(back);
            // DiscoveryReceiver forwards each broadcast to FoundDevicesListener.onData, which
            // routes to foundListenerCallback with this request's accumulators.
            mGetDevicesReceiver = new DiscoveryReceiver(mBLEBTFoundListener::onData);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.device.action.FOUND");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().registerReceiver(mGetDevicesReceiver, intentFilter);
            }
        } else {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10008, "bluetooth is searching");
        }
    }

    /**
     * 获取已连接设备
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getConnectedDevices(Object param, @Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "getConnectedBluetoothDevices callback is null.");
            return;
        }
        // This call needs an argument object; without one it fails at once with code 10008.
        if (param == null || !(param instanceof JSONObject)) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10008, "invalidParam");
            return;
        }

        // 对需要连接的serviceIds 做参数解析
        String[] services = null;
        try {
            JSONObject parameter = (JSONObject) param;
            if (parameter.containsKey(SERVICES)) {
                // 对检测蓝牙状态方法,入参做解析
                JSONArray serviceArr = parameter.getJSONArray(SERVICES);
                List<String> serviceList = new ArrayList<>();
                if (serviceArr != null) {
                    for (int i = 0; i < serviceArr.size(); i++) {
                        // Unlike startDevicesDiscovery, the ids are taken verbatim here, with no
                        // lowercasing or 16-bit widening. They are later compared with
                        // TextUtils.equals against the service id found for each connected device.
                        serviceList.add(serviceArr.get(i).toString());
                    }
                }
                int serviceListSize = serviceList.size();
                if (serviceListSize > 0) {
                    services = (String[]) serviceList.toArray(new String[serviceListSize]);
                }
            }
        } catch (Exception e) {
            FastLogUtils.e(TAG, "getConnectedBluetoothDevices JSONException.");
            FastLogUtils.print2Ide(Log.ERROR, "getConnectedBluetoothDevices JSONException.");
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10008, "invalidParam");
            return;
        }
        // A missing or empty services array is rejected: this call requires at least one service
        // id to match against.
        if (services == null || services.length == 0) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10008, "invalidParam");
            return;
        }

        // 对手机的蓝牙模块状态进行判断
        if (isBluetoothOpen(back)) {
            // 获取已连接的蓝牙设备
            getConnectedBluetoothDevicesExecute(back, services);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    /**
     * 根据uuid获取蓝牙设备所有服务
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getBLEDeviceServices(Object param, @Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "getBLEDeviceServices callback is null.");
            return;
        }
        if (param != null && param instanceof JSONObject) {
            JSONObject parameter = (JSONObject) param;

            String deviceId = null;
            try {
                // Only deviceId is read; the rest of the work depends on the service cache filled
                // after createBLEConnection.
                deviceId = parameter.getString("deviceId");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "closeBLEConnection JSONException.");
                FastLogUtils.print2Ide(Log.ERROR, "closeBLEConnection JSONException.");
                back.invoke(Result.builder().fail("invalidParam", 10008));
                return;
            }

            // 校验手机系统版本,判断是否支持低功耗蓝牙
            if (!BluetoothHelper.getInstance().checkConnectPreconditions(deviceId, back, mWXSDKInstance)) {
                startGetBLEDeviceServices(deviceId, back);
            }
        } else {
            back.invoke(Result.builder().fail("invalidParam", 10008));
        }

    }

    /**
     * 根据uuid 和服务uuid 获取所有指定特征值
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getBLEDeviceCharacteristics(Object param, @Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "getBLEDeviceCharacteristics callback is null.");
            return;
        }
        if (param != null && param instanceof JSONObject) {
            JSONObject parameter = (JSONObject) param;
            String deviceId = null;
            String serviceId = null;
            try {
                // Both ids are read together; any exception from either ends the call as
                // invalidParam with code 10008.
                deviceId = parameter.getString("deviceId");
                serviceId = parameter.getString("serviceId");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "getBLEDeviceCharacteristics JSONException.");
                FastLogUtils.print2Ide(Log.ERROR, "getBLEDeviceCharacteristics JSONException.");
                back.invoke(Result.builder().fail("invalidParam", 10008));
                return;
            }

            // 检测手机是否支持低功耗蓝牙
            if (!BluetoothHelper.getInstance().checkConnectPreconditions(deviceId, back, mWXSDKInstance)) {
                startGetBLEDeviceCharacteristics(deviceId, serviceId, back);
            }
        } else {
            back.invoke(Result.builder().fail("invalidParam", 10008));
        }
    }

    /**
     * 读取低功耗蓝牙特征值
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void readBLECharacteristicValue(Object param, @Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "readBLECharacteristicValue callback is null.");
            return;
        }
        if (param == null || !(param instanceof JSONObject)) {
            back.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }
        JSONObject parameter = (JSONObject) param;
        String deviceId;
        String serviceId;
        String characteristicId;
        try {
            // Any exception while reading the three ids is reported as invalidParam. Missing keys
            // give null ids, which the UUID checks in startReadBLECharacteristicValue then reject.
            deviceId = parameter.getString("deviceId");
            serviceId = parameter.getString("serviceId");
            characteristicId = parameter.getString("characteristicId");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "readBLECharacteristicValue JSONException.");
            FastLogUtils.print2Ide(Log.ERROR, "readBLECharacteristicValue JSONException.");
            back.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }

        // 检测手机是否支持低功耗蓝牙
        if (!BluetoothHelper.getInstance().checkConnectPreconditions(deviceId, back, mWXSDKInstance)) {
            FastLogUtils.i("BlueTooth", "startReadBLECharacteristicValue");
            startReadBLECharacteristicValue(deviceId, serviceId, characteristicId, back);
        }
    }

    /**
     * 向蓝牙设备写入数据
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void writeBLECharacteristicValue(Object param, @Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "writeBLECharacteristicValue callback is null.");
            return;
        }
        if (param == null || !(param instanceof JSONObject)) {
            back.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }
        JSONObject parameter = (JSONObject) param;
        String deviceId;
        String serviceId;
        String characteristicId;
        byte[] value;
        try {
            deviceId = parameter.getString("deviceId");
            serviceId = parameter.getString("serviceId");
            characteristicId = parameter.getString("characteristicId");
            // The value is read as bytes together with the ids, so any conversion failure is
            // reported by the same catch as invalidParam.
            value = parameter.getBytes("value");
        } catch (Exception e) {
            FastLogUtils.e(TAG, "writeBLECharacteristicValue JSONException.");
            FastLogUtils.print2Ide(Log.ERROR, "writeBLECharacteristicValue JSONException.");
            back.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }
        // A missing value key yields null without throwing, so it is rejected here separately from
        // the catch.
        if (value == null) {
            FastLogUtils.e(TAG, "writeBLECharacteristicValue invalidParam.");
            FastLogUtils.print2Ide(Log.ERROR, "writeBLECharacteristicValue invalidParam.");
            back.invoke(Result.builder().fail("invalidParam", 10008));
            return;
        }
        // Only the payload size is checked here; the device, service and characteristic are looked
        // up later in doWriteBLECharacteristicValue.
        if (value.length > BLE_SEND_LIMIT) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10008,
                "value is too long");
            return;
        }
        // 检测手机是否支持低功耗蓝牙
        if (!BluetoothHelper.getInstance().checkConnectPreconditions(deviceId, back, mWXSDKInstance)) {
            startWriteBLECharacteristicValue(deviceId, serviceId, characteristicId, value, back);
        }
    }

    /**
     * 断开低功耗蓝牙
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void closeBLEConnection(Object param, @Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "closeBLEConnection callback is null.");
            return;
        }
        // 对固化入参进行空判定，类型判定
        if (param != null && param instanceof JSONObject) {
            JSONObject parameter = (JSONObject) param;
            // 解析返回结果
            String deviceId = null;
            try {
                deviceId = parameter.getString("deviceId");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "closeBLEConnection JSONException.");
                FastLogUtils.print2Ide(Log.ERROR, "closeBLEConnection JSONException.");
                // A parse failure here goes through onInvalidParam, while the other entry points
                // build the failure result directly.
                BluetoothHelper.getInstance().onInvalidParam(back);
                return;
            }
            // 校验手机系统版本,判断是否支持低功耗蓝牙
            if (!BluetoothHelper.getInstance().checkConnectPreconditions(deviceId, back, mWXSDKInstance)) {
                startCloseBLEConnection(deviceId, back);
            }
        } else {
            back.invoke(Result.builder().fail("invalidParam", 10008));
        }
    }

    /**
     * Adapter-state gate for closing: only with the adapter enabled does the request reach
     * closeBLEConnectionExecute.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startCloseBLEConnection(String deviceId, JSCallback back) {
        // 判断手机蓝牙适配器状态
        if (isBluetoothOpen(back)) {
            closeBLEConnectionExecute(deviceId, back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    /**
     * 创建蓝牙低功耗连接
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void createBLEConnection(Object param, @Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "createBLEConnection callback is null.");
            return;
        }

        // 对参数判空
        if (param != null && param instanceof JSONObject) {
            JSONObject parameter = (JSONObject) param;
            // 连接超时时间
            int deviceTimeOut = 0;
            String deviceId = null;
            try {
                deviceId = parameter.getString("deviceId");
                if (parameter.containsKey("timeout")) {
                    deviceTimeOut = parameter.getIntValue("timeout");
                }
            } catch (Exception e) {
                FastLogUtils.e(TAG, "createBLEConnection JSONException.");
                FastLogUtils.print2Ide(Log.ERROR, "createBLEConnection JSONException.");
                back.invoke(Result.builder().fail("invalidParam", 10008));
                return;
            }
            // 更加条件选择执行蓝牙低功耗连接方法
            if (!BluetoothHelper.getInstance().checkConnectPreconditions(deviceId, back, mWXSDKInstance)) {
                // The id and timeout go to startCreateBLEConnection, which re-checks the adapter
                // state before connecting.
                startCreateBLEConnection(deviceId, deviceTimeOut, back);
            }
        } else {
            back.invoke(Result.builder().fail("invalidParam", 10008));
        }
    }

    /**
     * 返回设备各部分的电量与充电状态
     */
    @JSMethod(uiThread = false)
    public void getDevicesBattery(JSONObject param, JSCallback callback) {
        // Uses the FastLogUtils.iF logger and the local failCallback/successCallback helpers.
        // Those helpers use plain invoke, unlike the keep-alive helpers used elsewhere.
        if (callback == null) {
            FastLogUtils.iF(TAG, "getDevicesBattery callback is null.");
            return;
        }

        // Here param is typed as JSONObject directly, so the bridge must deliver an object; null
        // fails with code 10008.
        if (param == null) {
            failCallback(callback, "invalidParam", 10008);
            return;
        }

        try {
            String macAddress = param.getString("mac");

            // isMacEmpty answers the callback itself for each failure it detects, so returning is
            // all that is needed here.
            if (isMacEmpty(macAddress, callback, mWXSDKInstance)) {
                return;
            }

            // The default adapter is used directly instead of the cached mBluetoothAdapter, so
            // this call does not depend on openAdapter or isBluetoothOpen having run.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                failCallback(callback, "no bluetooth adapter.", 200);
                return;
            }

            // getRemoteDevice throws IllegalArgumentException for a malformed address. The catch
            // below reports that as "IllegalArgument" with code 200.
            BluetoothDevice device = adapter.getRemoteDevice(macAddress);
            if (device == null) {
                failCallback(callback, "no device", 200);
                return;
            }

            // 通过反射调用系统的电量接口
            Class<?> hwBluetoothDeviceExClass = Class.forName("huawei.android.bluetooth.HwBluetoothDeviceEx");
            Object deviceExObj = hwBluetoothDeviceExClass.getConstructor().newInstance();
            Method getHwDeviceBatteryInfoMethod = hwBluetoothDeviceExClass.getMethod("getHwDeviceBatteryInfo",
                    new Class[] {device.getClass()});
            Object batteryInfo = getHwDeviceBatteryInfoMethod.invoke(deviceExObj, new Object[] {device});
            Class<?> batteryClass = batteryInfo.getClass();
            // The four type constants are static int fields read with getInt(null). Their values
            // are only passed back into getBatteryValue and getChargeState, so this code does not
            // depend on what they are.
            int typeNormalDevice = batteryClass.getDeclaredField("TYPE_NORMAL_DEVICE").getInt(null);
            int typeTwsDeviceLeft = batteryClass.getDeclaredField("TYPE_TWS_DEVICE_LEFT").getInt(null);
            int typeTwsDeviceRight = batteryClass.getDeclaredField("TYPE_TWS_DEVICE_RIGHT").getInt(null);
            int typeCharger = batteryClass.getDeclaredField("TYPE_CHARGER").getInt(null);

            // Result shape: {batteryValue: {"1": v, "2": v, "3": v, "4": v}, chargeState: {same
            // keys}, infoStr: s}. The keys come from the TYPE_* string constants of this class.
            JSONObject batteryValueObj = new JSONObject();

            Method getBatteryValueMethod = batteryClass.getMethod("getBatteryValue", new Class[] {int.class});
            // The Object cast makes the boxed int the single reflective argument of
            // getBatteryValue.
            batteryValueObj.put(TYPE_NORMAL_DEVICE, getBatteryValueMethod.invoke(
                    batteryInfo, (Object) typeNormalDevice));
            batteryValueObj.put(TYPE_TWS_DEVICE_LEFT, getBatteryValueMethod.invoke(
                    batteryInfo, (Object) typeTwsDeviceLeft));
            batteryValueObj.put(TYPE_TWS_DEVICE_RIGHT, getBatteryValueMethod.invoke(
                    batteryInfo, (Object) typeTwsDeviceRight));
            batteryValueObj.put(TYPE_CHARGER, getBatteryValueMethod.invoke(
                    batteryInfo, (Object) typeCharger));

            JSONObject resultObj = new JSONObject();
            resultObj.put("batteryValue", batteryValueObj);

            JSONObject chargeStateObj = new JSONObject();
            // Charge states use the same four type constants and keys as the battery values, so
            // both objects line up key by key.
            Method getChargeStateMethod = batteryClass.getMethod("getChargeState", new Class[] {int.class});
            chargeStateObj.put(TYPE_NORMAL_DEVICE, getChargeStateMethod.invoke(
                    batteryInfo, (Object) typeNormalDevice));
            chargeStateObj.put(TYPE_TWS_DEVICE_LEFT, getChargeStateMethod.invoke(
                    batteryInfo, (Object) typeTwsDeviceLeft));
            chargeStateObj.put(TYPE_TWS_DEVICE_RIGHT, getChargeStateMethod.invoke(
                    batteryInfo, (Object) typeTwsDeviceRight));
            chargeStateObj.put(TYPE_CHARGER, getChargeStateMethod.invoke(
                    batteryInfo, (Object) typeCharger));
            resultObj.put("chargeState", chargeStateObj);

            // infoStr is whatever the system object returns and is stored unchanged.
            Object infoStr = batteryClass.getMethod("getInfoStr").invoke(batteryInfo);

            resultObj.put("infoStr", infoStr);

            FastLogUtils.iF(TAG, "getDevicesBattery result : " + resultObj.toJSONString());

            successCallback(callback, resultObj);
        } catch (InstantiationException
                 | IllegalArgumentException
                 | InvocationTargetException
                 | NoSuchMethodException
                 | IllegalAccessException
                 | NoSuchFieldException
                 | ClassNotFoundException
                 | SecurityException e) {
            // IllegalArgumentException, including a malformed MAC from getRemoteDevice, gets its
            // own message and code 200. Every other listed reflective failure is reported as not
            // supported with code 10009.
            if (e instanceof IllegalArgumentException) {
                FastLogUtils.e(TAG, "getDevicesBattery IllegalArgumentException");
                failCallback(callback, "IllegalArgument", 200);
            } else {
                FastLogUtils.e(TAG, "getDevicesBattery exception " + e.getMessage());
                failCallback(callback, "not support", 10009);
            }
        }
    }

    /**
     * 单次获取设备电量
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getBatteryLevel(Object param, @Nullable JSCallback back) {
        // An invalid or missing param fails with code 10101 here, not the 10008 used by most other
        // entry points.
        if (param != null && param instanceof JSONObject) {
            JSONObject parameter = (JSONObject) param;

            String mac = null;
            try {
                mac = parameter.getString("mac");
                if (!BluetoothHelper.getInstance().checkConnectPreconditions(mac, back, mWXSDKInstance)) {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                    // BluetoothDevice.getBatteryLevel is looked up by reflection. If it is absent,
                    // NoSuchMethodException falls into the catch and becomes "Other errors" with
                    // code 200.
                    Method getBatteryLevel = BluetoothDevice.class.getMethod("getBatteryLevel");
                    Object invoke = getBatteryLevel.invoke(device);
                    JSONObject result = new JSONObject();
                    result.put("battery", invoke);
                    // The reflected value is compared as text. A level of -1 becomes the string
                    // "-1" and is reported as a system error with code 200. Any other value, for
                    // example 85, is sent as the success {battery: 85} with code 0.
                    if (!"-1".equals(result.getString("battery"))) {
                        back.invoke(Result.builder().success(result, Integer.valueOf(0)));
                    } else {
                        back.invoke(Result.builder().fail("System errors:" + invoke, Integer.valueOf(200)));
                    }
                }
            } catch (Exception e) {
                // The catch takes any exception from the lookup and reflective call, so every such
                // failure ends as "Other errors" with code 200.
                FastLogUtils.e(TAG, "getBatteryLevel  NoSuchMethodException");
                FastLogUtils.print2Ide(Log.ERROR, "getBatteryLevel  NoSuchMethodException");
                back.invoke(Result.builder().fail("Other errors", 200));
            }

        } else {
            back.invoke(Result.builder().fail("invalidParam", 10101));
        }
    }

    /**
     * 快应用获取蓝牙连接设备的状态
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void getConnectStatus(Object param, @Nullable JSCallback back) {
        if (param != null && param instanceof JSONObject) {
            JSONObject parameter = (JSONObject) param;
            // All parsing and reporting for this call is done in
            // BluetoothModelUtils.getConnectStatus.
            BluetoothModelUtils.getConnectStatus(parameter, mWXSDKInstance, back);
        } else {
            back.invoke(Result.builder().fail("invalidParam", 10101));
        }
    }

    /**
     * 快应用打开蓝牙适配器
     *
     * @param param 是否打开适配器
     */
    @JSMethod(uiThread = false)
    public void openAdapter(Object param, JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "openBluetoothAdapter callback is null.");
            return;
        }
        // Without a JSONObject param, operateAdapter stays false. An adapter that is off is then
        // not switched on, and the call fails with 10001 "not available".
        boolean isOpenBluetooth = false;
        if (param != null && param instanceof JSONObject) {
            JSONObject parameter = (JSONObject) param;
            try {
                isOpenBluetooth = parameter.getBoolean("operateAdapter");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "operateAdapter JSONException.");
                FastLogUtils.print2Ide(Log.ERROR, "operateAdapter JSONException.");
                BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10008, "invalidParam");
                return;
            }
        }
        // An adapter that is already on succeeds at once and sets mIsInit. mIsInit later decides
        // between the not-available and bluetooth-off messages in
        // startBluetoothDevicesDiscoverySuccess.
        if (isBluetoothOpen(back)) {
            BluetoothHelper.getInstance().resultSuccessWithCode(back, 0, "bluetooth is turned");
            mIsInit = true;
        } else {
            if (isOpenBluetooth) {
                // Only with operateAdapter true does the module ask the user to enable the
                // adapter.
                openBluetoothAdapterExecute(back);
            } else {
                FastLogUtils.e(TAG, "openBluetoothAdapter NOT_AVAILABLE.");
                FastLogUtils.print2Ide(Log.ERROR, "openBluetoothAdapter NOT_AVAILABLE.");
                BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10001, "not available");
            }
        }
    }

    /**
     * 快应用注销蓝牙适配器
     *
     * @param param 是否注销蓝牙适配器
     */
    @JSMethod(uiThread = false)
    public void closeAdapter(Object param, @Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "closeBluetoothAdapter callback is null.");
            return;
        }
        // Without a JSONObject param, isCloseBluetooth stays false. closeBluetoothAdapterExecute
        // then reports success without disabling the adapter.
        boolean isCloseBluetooth = false;
        if (param != null && param instanceof JSONObject) {
            JSONObject parameter = (JSONObject) param;
            try {
                isCloseBluetooth = parameter.getBoolean("operateAdapter");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "operateAdapter JSONException.");
                FastLogUtils.print2Ide(Log.ERROR, "operateAdapter JSONException.");
                BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10008, "invalidParam");
                return;
            }
        }

        if (isBluetoothOpen(back)) {
            closeBluetoothAdapterExecute(isCloseBluetooth, back);
        } else {
            // A pending open listener means openAdapter's enable request is still outstanding.
            // Closing then reports "opening, please wait" instead of bluetooth-off.
            if (mOpenBluetoothListener != null) {
                BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10001,
                    "bluetooth is opening,please wait");
            } else {
                BluetoothHelper.getInstance().invokeBluetoothOff(back);
            }
        }
    }

    /**
     * 开启 notify 功能
     */
    @JSMethod(uiThread = false)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void notifyBLECharacteristicValueChange(Object param, @Nullable JSCallback back) {
        if (back == null) {
            FastLogUtils.e(TAG, "notifyBLECharacteristicValueChange callback is null.");
            return;
        }
        if (param != null && param instanceof JSONObject) {
            JSONObject parameter = (JSONObject) param;
            String deviceId;
            String serviceId;
            String characteristicId;
            boolean isenabled;
            try {
                // 蓝牙设备 id
                deviceId = parameter.getString("deviceId");
                // 蓝牙设备 非标uuid
                serviceId = parameter.getString("serviceId");
                // 蓝牙设备 特征值 uuid
                characteristicId = parameter.getString("characteristicId");
                // 是否启用 notify 功能
                isenabled = parameter.getBooleanValue("state");
            } catch (Exception e) {
                FastLogUtils.e(TAG, "notifyBLECharacteristicValueChange JSONException.");
                FastLogUtils.print2Ide(Log.ERROR, "notifyBLECharacteristicValueChange JSONException.");
                back.invoke(Result.builder().fail("invalidParam", 10008));
                return;
            }
            // 根据条件选择执行 顺序和开启 notify功能
            if (!BluetoothHelper.getInstance().checkConnectPreconditions(deviceId, back, mWXSDKInstance)) {
                startNotifyBLECharacteristicValueChange(deviceId, serviceId,
                        characteristicId, isenabled, back);
            }
        } else {
            back.invoke(Result.builder().fail("invalidParam", 10008));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startNotifyBLECharacteristicValueChange(String deviceId, String serviceId,
        String characteristicId, boolean isenabled, JSCallback back) {
        // Both ids must be non-empty 128-bit UUIDs. Anything else falls through to onInvalidParam.
        // The return inside the block keeps the valid path from also sending that message.
        if (!TextUtils.isEmpty(serviceId) && BluetoothHelper.getInstance().isUuid128(serviceId)
                && !TextUtils.isEmpty(characteristicId)
                && BluetoothHelper.getInstance().isUuid128(characteristicId)) {
            // 判断手机蓝牙适配器状态
            if (isBluetoothOpen(back)) {
                doNotifyBLECharacteristicValueChanged(deviceId, serviceId, characteristicId, isenabled, back);
            } else {
                BluetoothHelper.getInstance().invokeBluetoothOff(back);
            }
            return;
        }
        BluetoothHelper.getInstance().onInvalidParam(back);
    }

    /**
     * 蓝牙适配器状态变化事件
     */
    @JSField(uiThread = true)
    private JSCallback onadapterstatechange;

    public JSCallback getOnadapterstatechange() {
        return null;
    }

    /**
     * <p>onadapterstatechange setter</p>
     *
     * @param onadapterstatechange transfer value
     */
    public void setOnadapterstatechange(JSCallback onadapterstatechange) {
        // A null argument is ignored. A callback with an empty callback id acts as a cancel: the
        // stored callback gets a destroy result and is cleared. A callback with an id subscribes
        // through onBluetoothAdapterStateChange.
        if (onadapterstatechange != null) {
            if (TextUtils.isEmpty(onadapterstatechange.getCallbackId())) {
                FastLogUtils.e(TAG, "setOnadapterstatechange isEmpty");
                FastLogUtils.print2Ide(Log.ERROR, "setOnadapterstatechange isEmpty");
                if (this.onadapterstatechange != null) {
                    this.onadapterstatechange.invoke(Result.builder().destroy());
                    this.onadapterstatechange = null;
                }
            } else {
                FastLogUtils.i(TAG, " setOnadapterstatechange");
                onBluetoothAdapterStateChange(onadapterstatechange);
            }
        }
    }

    @JSField(uiThread = true)
    private JSCallback ondevicefound;

    public JSCallback getOndevicefound() {
        return null;
    }

    /**
     * <p>ondevicefound setter</p>
     *
     * @param callback transfer value
     */
    public void setOndevicefound(JSCallback callback) {
        if (callback != null) {
            if (TextUtils.isEmpty(callback.getCallbackId())) {
                FastLogUtils.e(TAG, "setOndevicefound isEmpty");
                FastLogUtils.print2Ide(Log.ERROR, "setOndevicefound isEmpty");
                // Cancelling the device-found subscription also stops a running BLE scan. That in
                // turn unregisters the device-found receivers before the callback is destroyed.
                stopScan();
                if (this.ondevicefound != null) {
                    this.ondevicefound.invoke(Result.builder().destroy());
                    this.ondevicefound = null;
                }
            } else {
                FastLogUtils.i(TAG, "setOndevicefound onBluetoothDeviceFound");
                onBluetoothDeviceFound(callback);
            }
        }
    }

    @JSField(uiThread = true)
    private JSCallback onblecharacteristicvaluechange;

    public JSCallback getOnblecharacteristicvaluechange() {
        return null;
    }

    /**
     * <p>onblecharacteristicvaluechange setter</p>
     *
     * @param onblecharacteristicvaluechange set value
     */
    public void setOnblecharacteristicvaluechange(JSCallback onblecharacteristicvaluechange) {
        FastLogUtils.i(TAG, "setOnblecharacteristicvaluechange begin");
        if (onblecharacteristicvaluechange != null) {
            // Same cancel convention as the other setters: an empty id destroys and clears the
            // stored value-change callback.
            if (TextUtils.isEmpty(onblecharacteristicvaluechange.getCallbackId())) {
                FastLogUtils.e(TAG, "setOnblecharacteristicvaluechange isEmpty");
                FastLogUtils.print2Ide(Log.ERROR, "setOnblecharacteristicvaluechange isEmpty");
                if (this.onblecharacteristicvaluechange != null) {
                    this.onblecharacteristicvaluechange.invoke(Result.builder().destroy());
                    this.onblecharacteristicvaluechange = null;
                }
            } else {
                FastLogUtils.i(TAG, "setOnblecharacteristicvaluechange onBLECharacteristicValueChange");
                onBLECharacteristicValueChange(onblecharacteristicvaluechange);
            }
        }
    }

    @JSField(uiThread = true)
    private JSCallback onbleconnectionstatechange;

    public JSCallback getOnbleconnectionstatechange() {
        return null;
    }

    /**
     * <p>onbleconnectionstatechange setter</p>
     *
     * @param onbleconnectionstatechange set value
     */
    public void setOnbleconnectionstatechange(JSCallback onbleconnectionstatechange) {
        FastLogUtils.i(TAG, "setOnbleconnectionstatechange begin");
        if (onbleconnectionstatechange != null) {
            // Same cancel convention: an empty id destroys and clears the stored connection-state
            // callback; a real id subscribes.
            if (TextUtils.isEmpty(onbleconnectionstatechange.getCallbackId())) {
                FastLogUtils.e(TAG, "setOnbleconnectionstatechange isEmpty");
                FastLogUtils.print2Ide(Log.ERROR, "setOnbleconnectionstatechange isEmpty");
                if (this.onbleconnectionstatechange != null) {
                    this.onbleconnectionstatechange.invoke(Result.builder().destroy());
                    this.onbleconnectionstatechange = null;
                }
            } else {
                FastLogUtils.i(TAG, "setOnblecharacteristicvaluechange onbleconnectionstatechange");
                onBLEConnectionStateChange(onbleconnectionstatechange);
            }
        }
    }

    // 更新蓝牙适配器状态
    public void onBluetoothAdapterStateChange(@Nullable JSCallback callback) {
        if (callback == null) {
            FastLogUtils.e(TAG, "onBluetoothAdapterStateChange callback is null.");
            return;
        }
        // Receivers are built only once and hold the callback they were given then. Replacing the
        // subscription updates this field but does not rebuild them.
        onadapterstatechange = callback;
        // System receiver for adapter on/off and for classic discovery start and finish, all
        // delivered to the subscribed callback.
        if (mBTBroadcastReceiver == null) {
            mBTBroadcastReceiver = new BluetoothReceiver(onadapterstatechange, mBluetoothAdapter, null);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
            intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().registerReceiver(mBTBroadcastReceiver, intentFilter);
            }
        }

        // Second receiver, on the app-local broadcast channel, for the BLE scan start and finish
        // actions. stopScanExecute sends the finish action, so BLE scan state reaches the same
        // subscriber.
        if (mBTPreStateChangeReceiver == null) {
            mBTPreStateChangeReceiver = new BleScanReceiver(onadapterstatechange, null);
            IntentFilter preIntentFilter = new IntentFilter();
            preIntentFilter.addAction("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_START");
            preIntentFilter.addAction("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_FINISHED");
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                        .registerReceiver(mBTPreStateChangeReceiver, preIntentFilter);
            }
        }
    }

    // 更新返回值
    public void onBLECharacteristicValueChange(@Nullable JSCallback callback) {
        if (callback == null) {
            FastLogUtils.e(TAG, "onBLECharacteristicValueChange callback is null.");
            return;
        }
        // The callback is stored before the support check, so destroyRes can still release it when
        // BLE is unsupported.
        onblecharacteristicvaluechange = callback;
        // 检测手机是否支持低功耗蓝牙
        if (!BluetoothHelper.getInstance().isBleSupported(mWXSDKInstance)) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(onblecharacteristicvaluechange,
                10009, "system not support");
            return;
        }
        // Support is confirmed; the adapter state is checked next, before any listener is
        // installed.
        startOnBLECharacteristicValueChange(onblecharacteristicvaluechange);
    }

    private void startOnBLECharacteristicValueChange(JSCallback back) {
        if (isBluetoothOpen(back)) {
            onBLECharacteristicValueChangeExecute(back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    // 更新返回连接结构
    public void onBLEConnectionStateChange(@Nullable JSCallback callback) {
        if (callback == null) {
            FastLogUtils.e(TAG, "onBLEConnectionStateChange callback is null.");
            return;
        }
        // Stored first for the same reason as the value-change subscription: destroyRes releases
        // whatever is stored here.
        onbleconnectionstatechange = callback;
        // 检测手机是否支持低功耗蓝牙
        if (!BluetoothHelper.getInstance().isBleSupported(mWXSDKInstance)) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(onbleconnectionstatechange,
                10009, "system not support");
            return;
        }
        startOnBLEConnectionStateChange(onbleconnectionstatechange);
    }

    private void startOnBLEConnectionStateChange(JSCallback back) {
        if (isBluetoothOpen(back)) {
            onBLEConnectionStateChangeExecute(back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    // 更新返回查找蓝牙设备
    public void onBluetoothDeviceFound(@Nullable JSCallback callback) {
        if (callback == null) {
            FastLogUtils.e(TAG, "onBluetoothDeviceFound callback is null.");
            return;
        }
        ondevicefound = callback;
        // 检测方法是否注册
        if (mDevicesFoundReceiver == null) {
            if (mBLEBTDeviceModelListListener != null) {
                mBLEBTDeviceModelListListener = null;
            }
            // Bound to ondevicefound as it is now. deviceModelListListenerCallback compares
            // against the field to decide on the second, keep-alive delivery.
            mBLEBTDeviceModelListListener = new DeviceModelListListener(ondevicefound);
            // receiver for classic bluetooth
            mDevicesFoundReceiver = new BluetoothReceiver(ondevicefound,
                mBluetoothAdapter, mBLEBTDeviceModelListListener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.bluetooth.device.action.FOUND");
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext()
                    .registerReceiver(mDevicesFoundReceiver, intentFilter);
            }
        }
        if (mBTPreDevicesFoundReceiver == null) {
            if (mBLEBTDeviceModelListListener != null) {
                mBLEBTDeviceModelListListener = null;
            }
            mBLEBTDeviceModelListListener = new DeviceModelListListener(ondevicefound);
            // receiver for ble
            mBTPreDevicesFoundReceiver = new BleScanReceiver(ondevicefound, mBLEBTDeviceModelListListener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.taobao.weappplus_sdk.ACTION_BLE_DEVICE_FOUND");
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                        .registerReceiver(mBTPreDevicesFoundReceiver, intentFilter);
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 23 is the one passed with the enable request in
        // openBluetoothAdapterExecute. A cancel reports user rejection. A non-cancel result with
        // the adapter still off reports not available. Both cases unregister the state receiver
        // and drop the open listener, so closeAdapter stops reporting "opening".
        if (requestCode == 23) {
            if (resultCode == Activity.RESULT_CANCELED) {
                FastLogUtils.e(TAG, "mBluetoothAdapter enable fail user cancle!");
                FastLogUtils.print2Ide(Log.ERROR, "mBluetoothAdapter enable fail user cancle!");
                mOpenBluetoothListener = null;
                if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                    mWXSDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                }
                mBluetoothStateReceiver = null;
                BluetoothHelper.getInstance().invokeUserRejected(mOpenAdapterCallback);
            } else if (!mBluetoothAdapter.isEnabled()) {
                FastLogUtils.e(TAG, "mBluetoothAdapter enable fail!");
                FastLogUtils.print2Ide(Log.ERROR, "mBluetoothAdapter enable fail!");
                mOpenBluetoothListener = null;
                if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                    mWXSDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                }
                mBluetoothStateReceiver = null;
                BluetoothHelper.getInstance().invokeNotAvailable(mOpenAdapterCallback);
            }
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 33 is the request code passed to requestPermissionFromActivity in handleDiscovery. Other
        // request codes are ignored here.
        if (requestCode == 33) {
            onRequestDiscovery(grantResults);
        }
    }

    private void onRequestDiscovery(int[] grantResults) {
        // Only the first grant result is read; a null or empty array counts as a refusal. A grant
        // resumes directly at startBluetoothDevicesDiscoverySuccess with the saved fields,
        // skipping handleDiscovery's permission check.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startBluetoothDevicesDiscoverySuccess(mServices, mAllowDuplicatesKey, mInterval, mDiscoveryCallback);
        } else {
            BluetoothHelper.getInstance().invokeUserRejected(mDiscoveryCallback);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void getConnectedBluetoothDevicesExecute(JSCallback back, String[] services) {
        // 查找已连接的蓝牙设备
        List<BluetoothGatt> gattList = BluetoothConnectionManager.getInstance().getGattList();
        // 对设备状态做校验
        if (gattList == null || gattList.size() == 0) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10002, "no device");
            return;
        }
        // Each returned entry is either a matched device or a placeholder whose deviceId is
        // "device not found" or "uuid invalid".
        List<ConnectedDevice> list = getConnectedDevicesList(gattList, services);
        if (list != null) {
            // 把结果转成JSONArray
            JSONArray connectedList = new JSONArray();
            // Placeholders pass through like real devices, with an empty name. An empty list still
            // reports success with an empty devices array.
            for (ConnectedDevice connectedDevice : list) {
                if (connectedDevice != null) {
                    JSONObject json = new JSONObject();
                    json.put("name", connectedDevice.getName());
                    json.put("deviceId", connectedDevice.getDeviceId());
                    connectedList.add(json);
                }
            }
            JSONObject result = new JSONObject();
            result.put("devices", connectedList);
            BluetoothHelper.getInstance().resultSuccessWithMessage(back, result);
        } else {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10002, "device not found");
        }
    }

    /**
     * Clears the three parallel lists, groups the services of every connected GATT by device
     * address, then matches the requested ids against them.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private List<ConnectedDevice> getConnectedDevicesList(List<BluetoothGatt> gattList, String[] services) {
        // 重置全局变量
        initConnectedDevicesList();
        // 遍历已连接的蓝牙设备, 按设备整理其服务
        HashMap<String, List<BluetoothGattService>> serviceMap = BluetoothHelper.getInstance()
            .groupServicesByAddress(BluetoothConnectionManager.getInstance().getGattList());
        return getConnectedDevicesModels(serviceMap, gattList, services);
    }

    /**
     * For each grouped device, findDeviceInfo yields one triple that putMainList appends to the
     * three parallel lists at the same index. Example: two connected devices give two rows and
     * matching proceeds. Zero rows give an empty list.
     */
    private List<ConnectedDevice> getConnectedDevicesModels(HashMap<String, List<BluetoothGattService>> serviceMap,
        List<BluetoothGatt> gattList, String[] services) {
        if (serviceMap == null) {
            return Collections.emptyList();
        }
        for (Map.Entry<String, List<BluetoothGattService>> entry : serviceMap.entrySet()) {
            if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            List<String> modelList = BluetoothHelper.getInstance()
                .findDeviceInfo(entry.getKey(), entry.getValue(), gattList);
            putMainList(modelList);
        }
        if (mDeviceMainDeviceIdList.size() == 0) {
            return Collections.emptyList();
        } else {
            return getConnectedBluetoothDevicesList(services);
        }
    }

    /**
     * Position 0 of the triple is read as the service id, 1 as the device id and 2 as the name. A
     * missing or wrong-sized triple adds a blank row to all three lists so that each index i still
     * describes one device.
     */
    private void putMainList(List<String> modelList) {
        if (modelList == null || modelList.size() != 3) {
            mDeviceMainServiceIdList.add("");
            mDeviceMainDeviceIdList.add("");
            mDeviceMainNameList.add("");
        } else {
            String value0 = modelList.get(0);
            if (value0 != null) {
                mDeviceMainServiceIdList.add(value0);
            }
            String value1 = modelList.get(1);
            if (value1 != null) {
                mDeviceMainDeviceIdList.add(value1);
            }
            String value2 = modelList.get(2);
            if (value2 != null) {
                mDeviceMainNameList.add(value2);
            }
        }
    }

    /**
     * The lists are fields reused across calls, created lazily and emptied at the start of each
     * lookup.
     */
    private void initConnectedDevicesList() {
        if (mDeviceMainServiceIdList == null) {
            mDeviceMainServiceIdList = new ArrayList<>();
        } else {
            mDeviceMainServiceIdList.clear();
        }
        if (mDeviceMainDeviceIdList == null) {
            mDeviceMainDeviceIdList = new ArrayList<>();
        } else {
            mDeviceMainDeviceIdList.clear();
        }
        if (mDeviceMainNameList == null) {
            mDeviceMainNameList = new ArrayList<>();
        } else {
            mDeviceMainNameList.clear();
        }
    }

    /**
     * For each requested id, every row with an equal service id adds a device, so a device
     * matching two ids appears twice. An id with no match adds a "device not found" placeholder.
     * An empty id adds "uuid invalid" and stops. Example: ["a", ""] with no "a" row gives [("",
     * "device not found"), ("", "uuid invalid")].
     */
    private List<ConnectedDevice> getConnectedBluetoothDevicesList(String[] services) {
        List<ConnectedDevice> connectedDeviceList = new ArrayList<>();
        if (mDeviceMainServiceIdList == null) {
            return connectedDeviceList;
        }
        for (String serviceId : services) {
            boolean hasValue = false;
            for (int i = 0; i < mDeviceMainServiceIdList.size(); i++) {
                if (TextUtils.equals(serviceId, mDeviceMainServiceIdList.get(i))) {
                    String deviceName = mDeviceMainNameList.get(i);
                    if (deviceName == null) {
                        deviceName = "";
                    }
                    String deviceId = mDeviceMainDeviceIdList.get(i);
                    if (deviceId == null) {
                        deviceId = "";
                    }
                    connectedDeviceList.add(new ConnectedDevice(deviceName, deviceId));
                    hasValue = true;
                }
            }
            if (!hasValue) {
                if (TextUtils.isEmpty(serviceId)) {
                    connectedDeviceList.add(new ConnectedDevice("", "uuid invalid"));
                    return connectedDeviceList;
                } else {
                    connectedDeviceList.add(new ConnectedDevice("", "device not found"));
                }
            }
        }
        return connectedDeviceList;
    }

    // 获取蓝牙适配器, 获取成功返回 true
    private boolean isBluetoothAdatperAvailable() {
        // Fetches the adapter once and caches it; it is never fetched again. An SDK instance is
        // needed for the context.
        boolean isAvailable = false;
        if (mWXSDKInstance != null) {
            if (mBluetoothAdapter == null) {
                mBluetoothAdapter = BluetoothHelper.getInstance().getBluetoothAdapter(mWXSDKInstance.getContext());
            }
            if (mBluetoothAdapter != null) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    // 判断蓝牙是否开启, 适配器不可用时直接回调失败
    private boolean isBluetoothOpen(JSCallback back) {
        // Returns whether the adapter is enabled. When no adapter can be obtained, it sends
        // not-init (no SDK instance) or not-available to back and returns false.
        if (mBluetoothAdapter == null) {
            if (isBluetoothAdatperAvailable()) {
                return mBluetoothAdapter.isEnabled();
            }
            if (mWXSDKInstance == null) {
                BluetoothHelper.getInstance().invokeNotInit(back);
            } else {
                BluetoothHelper.getInstance().invokeNotAvailable(back);
            }
            return false;
        }
        return mBluetoothAdapter.isEnabled();
    }

    // 用于执行打开蓝牙适配器的方法
    private void openBluetoothAdapterExecute(JSCallback back) {
        // 检测广播是否已定义注册
        if (mBluetoothStateReceiver == null) {
            // The listener is created only if none is pending. A pending one keeps the callback of
            // the earlier open request.
            if (mOpenBluetoothListener == null) {
                mOpenBluetoothListener = new OpenAdapterListener(back);
            }
            // The receiver turns each STATE_CHANGED broadcast into a Boolean passed to
            // OpenAdapterListener.onResult, which lands in openBluetoothListenerCallback.
            mBluetoothStateReceiver = new AdapterStateReceiver(mOpenBluetoothListener::onResult);
            IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().registerReceiver(mBluetoothStateReceiver, intentFilter);
            }
        }
        // Stored for onActivityResult, which answers the cancel and still-off outcomes on it.
        mOpenAdapterCallback = back;
        Runnable openBT = new Runnable() {
            @Override public void run() {
                if (mWXSDKInstance != null) {
                    final Context jsdkContext = mWXSDKInstance.getContext();

                    // The enable request needs an Activity to start for a result. With any other
                    // context, nothing is started and no message is sent from here.
                    if (jsdkContext != null && jsdkContext instanceof Activity) {
                        final Intent enableBtIntent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                        try {
                            ((Activity) jsdkContext)
                                .startActivityForResult(enableBtIntent, 23);
                        } catch (ActivityNotFoundException e) {
                            FastLogUtils.e(TAG, "start activity throw");
                        }
                    }
                }
            }
        };
        // 优先提交到当前实例的JS线程执行
        boolean isPostOK = false;
        // The enable request runs on this instance's JS runtime thread when one exists, otherwise
        // on the bridge manager's thread.
        if (null != mWXSDKInstance) {
            JsRuntime jsThread = InstanceExecutorManager.getInstance().getRuntime(mWXSDKInstance.getInstanceId());
            if (null != jsThread) {
                isPostOK = true;
                jsThread.postToJsThread(openBT);
            }
        }
        if (!isPostOK) {
            WXBridgeManager.getInstance().post(openBT);
        }
    }

    private void openBluetoothListenerCallback(JSCallback back, Object result) {
        // The adapter state arrives as a Boolean. true means success and marks the module
        // initialised. Whatever the Boolean, the first one ends the wait: the receiver is
        // unregistered and the listener dropped. A false value therefore finishes without
        // answering the callback.
        if (result == null) {
            return;
        }
        // 对结果进行数据类型判定
        if (!(result instanceof Boolean)) {
            return;
        }
        // 从广播中获取的蓝牙开启成功的广播

        if ((Boolean) result &&
                back != null) {
            BluetoothHelper.getInstance().resultSuccessWithMessage(back, 0);
            mIsInit = true;
        }
        // 反注册
        if (mBluetoothStateReceiver != null) {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
            }
            mBluetoothStateReceiver = null;
        }
        mOpenBluetoothListener = null;
    }

    private void handleDiscovery(String[] services, boolean allowDuplicatesKey, int interval,
        @Nullable JSCallback back) {
        // 判断所需权限是否都获取到
        if (BluetoothHelper.getInstance().checkLocationPermission(mWXSDKInstance.getContext())) {
            // 所需动态权限都有的话,直接开始扫描
            startBluetoothDevicesDiscoverySuccess(services, allowDuplicatesKey, interval, back);
        } else {
            // 申请所需权限
            BluetoothHelper.getInstance().requestPermissionFromActivity(mWXSDKInstance.getContext(), 33);
        }
    }

    private void startBluetoothDevicesDiscoverySuccess(String[] services, boolean allowDuplicatesKey, int interval,
        JSCallback back) {
        // The checks run in a fixed order: service ids, interval, adapter on, location service,
        // and no scan in progress. For example, interval -1 with the adapter off reports "interval
        // invalid", not bluetooth off.
        String serviceId;
        // 对北向方法入参部分,做校验
        if (services != null) {
            for (String s : services) {
                serviceId = s;
                // Empty entries are skipped. Any non-empty id that is not a 128-bit UUID fails the
                // whole request with "uuid invalid".
                if (!TextUtils.isEmpty(serviceId)) {
                    if (!BluetoothHelper.getInstance().isUuid128(serviceId)) {
                        BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10002, "uuid invalid");
                        return;
                    }
                }
            }
        }
        // The accepted interval range is 0 to 86400 inclusive: -1 gives "interval invalid" and
        // 86401 gives "interval is too large".
        if (!BluetoothHelper.getInstance().isNumeric(String.valueOf(interval)) || interval < 0) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10002, "interval invalid");
            return;
        } else if (interval > 86400) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10002, "interval is too large");
            return;
        }
        // 判断手机蓝牙适配器是否被开启
        if (isBluetoothOpen(back)) {
            // 判断手机系统版本
            if (BluetoothHelper.getInstance().isAndroidPOrLater() &&
                    !BluetoothHelper.getInstance().isLocationEnabled(mWXSDKInstance)) {
                BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10010, "location not turn on");
                return;
            }
            // 判断蓝牙适配器是否正在扫描
            if (mIsBLEScanning) {
                BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10002, "BLE is scanning");
                return;
            }
            // 记录是否允许重复上报
            BluetoothHelper.getInstance().setAllowDuplicatesKey(allowDuplicatesKey);
            // 此处暂时判断location
            startBluetoothDevicesDiscoverylocation(services, interval, back);
        } else {
            // mIsInit true means openAdapter once succeeded, so an adapter now off is reported as
            // not available instead of bluetooth-off.
            if (mIsInit) {
                BluetoothHelper.getInstance().invokeNotAvailable(back);
            } else {
                BluetoothHelper.getInstance().invokeBluetoothOff(back);
            }
        }
    }

    // 缺少定位权限时先申请权限, 否则直接开始扫描
    private void startBluetoothDevicesDiscoverylocation(String[] services, int interval, JSCallback back) {
        if (mWXSDKInstance == null) {
            return;
        }
        // On Android M and later, a missing location permission leads to
        // bluetoothDevicesDiscoverylocationExecute. Otherwise, or on older versions, the scan
        // starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !BluetoothHelper.getInstance().hasLocationPermission(mWXSDKInstance.getContext())) {
            bluetoothDevicesDiscoverylocationExecute(services, interval, back);
        } else {
            doStartBluetoothDevicesDiscovery(interval, back, services);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startGetBLEDeviceServices(String deviceId, JSCallback back) {
        if (isBluetoothOpen(back)) {
            // 获取蓝牙低功耗连接设备的服务
            getBLEDeviceServicesExecute(deviceId, back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void getBLEDeviceServicesExecute(String deviceId, JSCallback back) {
        // 根据BT服务列表,获取其提供的所有服务
        List<BluetoothGattService> gattServiceList = BluetoothHelper.getInstance()
            .getServicesForDevice(mBluetoothGattServiceLists, deviceId);
        // A device never connected by this module, or whose entry was removed on disconnect,
        // yields null and fails with code 10004 "no service".
        if (gattServiceList == null) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10004, "no service");
            return;
        }
        List<ServiceModel> serviceModelList = new ArrayList<>();

        for (BluetoothGattService gattService : gattServiceList) {
            // 获取手机蓝牙服务的uuid
            UUID serviceUuid = gattService.getUuid();
            String uuidStr = "";
            if (serviceUuid != null) {
                uuidStr = serviceUuid.toString();
            }
            // A service with a null UUID gets the uuid "". isPrimary is true only for
            // SERVICE_TYPE_PRIMARY.
            ServiceModel serviceModel = new ServiceModel(uuidStr,
                    gattService.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
            serviceModelList.add(serviceModel);
        }
        // Result shape: {services: [{uuid, isPrimary}, ...]}, in the order of the cached service
        // list.
        JSONArray array = new JSONArray();
        for (ServiceModel serviceModel : serviceModelList) {
            if (serviceModel != null) {
                JSONObject serviceModelJson = new JSONObject();
                serviceModelJson.put("uuid", serviceModel.getUuid());
                serviceModelJson.put("isPrimary", serviceModel.isPrimary());
                array.add(serviceModelJson);
            }
        }
        // back回传参数格式包装
        JSONObject result = new JSONObject();
        result.put("services", array);
        BluetoothHelper.getInstance().resultSuccessWithMessage(back, result);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startGetBLEDeviceCharacteristics(String deviceId, String serviceId, JSCallback back) {
        // serviceId must be a non-empty 128-bit UUID. deviceId was already screened by
        // checkConnectPreconditions in the entry point.
        if (!TextUtils.isEmpty(serviceId)) {
            if (!BluetoothHelper.getInstance().isUuid128(serviceId)) {
                BluetoothHelper.getInstance().onInvalidParam(back);
                return;
            }
        } else {
            BluetoothHelper.getInstance().onInvalidParam(back);
            return;
        }

        // 判断手机蓝牙适配器状态
        if (isBluetoothOpen(back)) {
            // 获取serviceId对应蓝牙服务的所有特征值
            List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = doReadCharacteristics(deviceId,
                serviceId, back);
            // doReadCharacteristics has already reported "no device" or "no service" on back, so a
            // null result only ends the call.
            if (bluetoothGattCharacteristics == null) {
                return;
            }
            // 获取所有特征值Model 并直接回传
            BluetoothHelper.getInstance().resultCharacteristics(bluetoothGattCharacteristics, back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startReadBLECharacteristicValue(String deviceId, String serviceId, String characteristicId,
        JSCallback back) {
        // Both ids must be non-empty 128-bit UUIDs; either failing sends onInvalidParam and stops.
        if (!TextUtils.isEmpty(serviceId)) {
            if (!BluetoothHelper.getInstance().isUuid128(serviceId)) {
                BluetoothHelper.getInstance().onInvalidParam(back);
                return;
            }
        } else {
            BluetoothHelper.getInstance().onInvalidParam(back);
            return;
        }
        if (!TextUtils.isEmpty(characteristicId)) {
            if (!BluetoothHelper.getInstance().isUuid128(characteristicId)) {
                BluetoothHelper.getInstance().onInvalidParam(back);
                return;
            }
        } else {
            BluetoothHelper.getInstance().onInvalidParam(back);
            return;
        }
        // 判断手机蓝牙适配器状态
        if (isBluetoothOpen(back)) {
            FastLogUtils.i(TAG, "readBLECharacteristicValueExecute");
            // 读取低功耗蓝牙特征值
            readBLECharacteristicValueExecute(deviceId, serviceId, characteristicId, back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void readBLECharacteristicValueExecute(String deviceId, String serviceId, String characteristicId,
        JSCallback back) {
        // 根据 deviceId serviceId 获取特征值列表
        List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = doReadCharacteristics(deviceId,
            serviceId, back);
        // The failure was already reported inside doReadCharacteristics; only a log line is added
        // here.
        if (null == bluetoothGattCharacteristics) {
            FastLogUtils.e(TAG, "null == bluetoothGattCharacteristics");
            return;
        }
        // 读取低功耗蓝牙特征值
        BluetoothHelper.getInstance().readCharacteristicByUuid(bluetoothGattCharacteristics, deviceId, serviceId,
            characteristicId, back, mBluetoothGattServiceLists);
    }

    /**
     * Same id validation as for reads: each id must be a non-empty 128-bit UUID, checked before
     * the adapter state.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    // 向蓝牙设备写入数据
    private void startWriteBLECharacteristicValue(String deviceId, String serviceId, String characteristicId,
        byte[] value, JSCallback back) {
        if (!TextUtils.isEmpty(serviceId)) {
            if (!BluetoothHelper.getInstance().isUuid128(serviceId)) {
                BluetoothHelper.getInstance().onInvalidParam(back);
                return;
            }
        } else {
            BluetoothHelper.getInstance().onInvalidParam(back);
            return;
        }

        if (!TextUtils.isEmpty(characteristicId)) {
            if (!BluetoothHelper.getInstance().isUuid128(characteristicId)) {
                BluetoothHelper.getInstance().onInvalidParam(back);
                return;
            }
        } else {
            BluetoothHelper.getInstance().onInvalidParam(back);
            return;
        }

        // 判断手机蓝牙适配器状态
        if (isBluetoothOpen(back)) {
            // 向蓝牙设备写入数据
            doWriteBLECharacteristicValue(deviceId, serviceId, characteristicId, value, back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    /**
     * write
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    // 向蓝牙设备写入数据
    private void doWriteBLECharacteristicValue(String deviceId, String serviceId, String characteristicId,
        byte[] value, JSCallback back) {
        FastLogUtils.i(TAG, " doWriteBLECharacteristicValue.");
        // 根据WEEX设备ID查找已连接的蓝牙设备 serviceId
        List<BluetoothGattService> gattServiceList = BluetoothHelper.getInstance()
            .getServicesForDevice(mBluetoothGattServiceLists,deviceId);
        BluetoothGatt bluetoothGatt = BluetoothHelper.getInstance()
            .findGatt(deviceId,mBluetoothGattServiceLists);

        // Both the cached services and a gatt for deviceId are required; either missing fails with
        // code 10002 "no device".
        if (gattServiceList == null || bluetoothGatt == null) {
            FastLogUtils.e(TAG, " doWriteBLECharacteristicValue NO_DEVICE.");
            FastLogUtils.print2Ide(Log.ERROR, "doWriteBLECharacteristicValue NO_DEVICE.");
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10002, "no device");
            return;
        }
        BluetoothGattService bluetoothGattService = BluetoothHelper.getInstance()
            .findService(serviceId,gattServiceList);
        // The device is known but has no service with this id, so the call fails with code 10004
        // "no service".
        if (bluetoothGattService == null) {
            FastLogUtils.e(TAG, " doWriteBLECharacteristicValue NO_SERVICE.");
            FastLogUtils.print2Ide(Log.ERROR, "doWriteBLECharacteristicValue NO_SERVICE.");
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10004, "no service");
            return;
        }
        // 启动 接收蓝牙写结果的监听
        writeBLECharacteristicValueExecute(characteristicId, value,
                bluetoothGattService,back,bluetoothGatt);
    }

    // 启动 接收蓝牙写结果的监听, 启动写监听器 , 向蓝牙低功耗设备写结果方法
    private void writeBLECharacteristicValueExecute(String characteristicId, byte[] value,
        BluetoothGattService bluetoothGattService,JSCallback back,BluetoothGatt gatt) {
        // 启动 接收蓝牙写结果的监听
        if (mBLECharacteristicWriteStatusListener == null) {
            // Created once with the first write's back. Later writes reuse it, while
            // writeCharacteristic still gets each call's own back.
            mBLECharacteristicWriteStatusListener = new BluetoothWriteCallback(back);
        }
        // The shared GATT receiver is created by whichever of write, connect, value-change or
        // state-change runs first. It is built with whatever listeners exist then, possibly null,
        // and later paths fill empty slots through setters.
        if (mGattUpdateReceiver == null) {
            // 监听蓝牙低功耗连接的广播
            mGattUpdateReceiver = new BluetoothGattReceiver(mBLEStartConnectListener,
                mBLEConnectStateListener, mOnBLECharacteristicChangedListener);
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                        .registerReceiver(mGattUpdateReceiver, BluetoothHelper
                                .getInstance().buildGattIntentFilter());
            }
        }
        // The write slot is filled only while empty, so the first installed write listener stays
        // in place for later writes.
        if (mGattUpdateReceiver.getWriteCallback() == null) {
            mGattUpdateReceiver.setWriteCallback(mBLECharacteristicWriteStatusListener);
        }
        // The per-call back is passed here, so each write's own callback reaches the helper even
        // though the listener was built earlier.
        BluetoothHelper.getInstance().writeCharacteristic(bluetoothGattService, gatt,
                characteristicId,
                value, back);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void closeBLEConnectionExecute(String deviceId, JSCallback back) {
        // CloseConnectionCallback reports to back. It clears cached services through
        // mBTBLEDisconnectListener and releases the gatt slot through mSuccessListener. It is
        // installed only if the gatt slot is empty.
        mBLEStartConnectListener = new CloseConnectionCallback(back,
            mBTBLEDisconnectListener, mSuccessListener);
        if (mWXSDKInstance == null) {
            return;
        }
        if (mGattUpdateReceiver != null) {
            if (mGattUpdateReceiver.getGattCallback() == null) {
                mGattUpdateReceiver.setGattCallback(mBLEStartConnectListener);
            }
        }
        // 断开低功耗蓝牙连接的条件
        if (BluetoothConnectionManager.getInstance().init(mWXSDKInstance.getContext())) {
            if (BluetoothConnectionManager.getInstance().disconnect(mWXSDKInstance.getContext(),
                deviceId)) {
                // The cache entry is removed as soon as disconnect is accepted, so service and
                // characteristic calls fail for this device from now on.
                mBluetoothGattServiceLists.remove(deviceId);
            } else {
                // A refused disconnect reports 10006 "no connection" and empties the gatt slot
                // whatever listener it held.
                BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10006, "no connection");
                mBLEStartConnectListener = null;
                if (mGattUpdateReceiver != null) {
                    mGattUpdateReceiver.setGattCallback(null);
                }
            }
        } else {
            bluetoothConnectNotInit(back);
        }
    }

    private void closeBluetoothAdapterExecute(boolean isCloseBluetooth, JSCallback back) {
        // A running BLE scan is stopped first, which also unregisters the scan receivers.
        if (mIsBLEScanning) {
            stopScan();
        }
        if (back == null) {
            return;
        }
        // If a state receiver already exists, for example from a scan or an open, it is reused and
        // no close listener is attached.
        if (mBluetoothStateReceiver == null) {
            if (mCloseBluetoothListener == null) {
                mCloseBluetoothListener = new CloseAdapterListener(back);
            }
            mBluetoothStateReceiver = new AdapterStateReceiver(mCloseBluetoothListener::onResult);
            IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().registerReceiver(mBluetoothStateReceiver, intentFilter);
            }
        }
        // With operateAdapter false the adapter is left on, the receiver just registered is torn
        // down, and success is still reported below.
        if (!isCloseBluetooth) {
            FastLogUtils.e(TAG, "NOT allow closeBluetoothAdapter,close OK!");
            FastLogUtils.print2Ide(Log.ERROR, "closeBluetoothAdapter OK!");
            mCloseBluetoothListener = null;
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
            }
            mBluetoothStateReceiver = null;
        } else if (!mBluetoothAdapter.disable()) {
            FastLogUtils.e(TAG, "closeBluetoothAdapter fail!");
            FastLogUtils.print2Ide(Log.ERROR, "closeBluetoothAdapter fail!");
            mCloseBluetoothListener = null;
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
            }
            mBluetoothStateReceiver = null;
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10001, "not available");
            return;
        }
        BluetoothHelper.getInstance().resultSuccessWithMessage(back, "closeBluetoothAdapter success");
    }

    private void onBLECharacteristicValueChangeExecute(JSCallback back) {
        // Two layers: BleCharacteristicCallback holds the script callback, and
        // BLECharacteristicChangedListener is what the GATT receiver calls. Both are created once
        // and reused by later subscriptions.
        if (mBLECharacteristicValueListener == null) {
            mBLECharacteristicValueListener = new BleCharacteristicCallback(back);
        }
        if (mOnBLECharacteristicChangedListener == null) {
            mOnBLECharacteristicChangedListener = new BLECharacteristicChangedListener();
        }
        // A fresh receiver receives the change listener through its constructor. An existing
        // receiver with its data slot already set answers "already setting" and nothing is
        // replaced.
        if (mGattUpdateReceiver == null) {
            // 监听蓝牙低功耗连接的广播
            mGattUpdateReceiver = new BluetoothGattReceiver(mBLEStartConnectListener,
                mBLEConnectStateListener, mOnBLECharacteristicChangedListener);
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                    .registerReceiver(mGattUpdateReceiver, BluetoothHelper.getInstance().buildGattIntentFilter());
            }
        } else if (mGattUpdateReceiver.getDataCallback() != null) { // 当前蓝牙连接开启多次回调
            BluetoothHelper.getInstance().resultSuccessWithCode(back, 0,
                "already setting");
            return;
        } else {
            mGattUpdateReceiver.setDataCallback(mOnBLECharacteristicChangedListener);
        }
        // Subscription success is reported right away; value changes follow later through the
        // listener.
        BluetoothHelper.getInstance().resultSuccessWithMessage(back, 0);
    }

    private void onBLEConnectionStateChangeExecute(JSCallback back) {
        // Created once with the first subscriber's callback. Its disconnect listener removes the
        // device's cached services when the link drops.
        if (mBLEConnectStateListener == null) {
            mBLEConnectStateListener = new BleConnectListener(back,
                mBTBLEDisconnectListener);
        }
        if (mGattUpdateReceiver == null) {
            // 监听蓝牙低功耗连接的广播
            mGattUpdateReceiver = new BluetoothGattReceiver(mBLEStartConnectListener,
                mBLEConnectStateListener, mOnBLECharacteristicChangedListener);
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                    .registerReceiver(mGattUpdateReceiver, BluetoothHelper.getInstance().buildGattIntentFilter());
            }
        } else if (mGattUpdateReceiver.getSecondaryGattCallback() != null) { // 当前蓝牙连接开启多次回调
            BluetoothHelper.getInstance().resultSuccessWithCode(back, 0,
                "already setting");
            return;
        } else {
            mGattUpdateReceiver.setSecondaryGattCallback(mBLEConnectStateListener);
        }
        BluetoothHelper.getInstance().resultSuccessWithMessage(back, 0);
    }

    private void bluetoothDevicesDiscoverylocationExecute(String[] services, int interval,
            JSCallback back) {
        // The listener is stored only in this field and keeps the arguments of the request that
        // created it.
        if (mStartLocationListener == null) {
            // 特殊监听,监听location
            mStartLocationListener = new LocationStartListener(services, interval, back);
        }
        // The failure is sent before the permission dialog is requested with code 1;
        // onRequestPermissionsResult acts only on code 33.
        BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10008, "location not turned");
        if ((mWXSDKInstance != null) && (mWXSDKInstance.getContext() != null)) {
            if (mWXSDKInstance.getContext() instanceof Activity) {
                ActivityCompat.requestPermissions(((Activity) mWXSDKInstance.getContext()),
                    new String[]{BluetoothHelper
                        .getInstance().getLocationPermission()}, 1);
            }
        }
    }

    private void doStartBluetoothDevicesDiscovery(int interval, JSCallback back, String[] services) {
        if (mWXSDKInstance == null) {
            return;
        }
        // 获取手机蓝牙适配器
        BluetoothAdapter bluetoothAdapter = BluetoothHelper
            .getInstance().getBluetoothAdapter(mWXSDKInstance.getContext());
        // 判断系统版本
        // Min: API 21: Android 5.0 (Lollipop)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 生成扫描参数
            ScanSettings.Builder scanSettings = BluetoothHelper.getInstance()
                .buildScanSettings(interval, bluetoothAdapter, back);
            // A null builder from buildScanSettings stops the start here, with no further message
            // from this method.
            if (scanSettings != null) {
                // 执行开始扫描的动作
                startBluetoothDevicesDiscoveryExecute(scanSettings, back, services);
            }
        } else {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10009, "system not support");
        }
    }

    // 经过判断,开始执行蓝牙扫描指令
    private void startBluetoothDevicesDiscoveryExecute(ScanSettings.Builder scanSettings,
        JSCallback back, String[] services) {
        if (mWXSDKInstance == null) {
            return;
        }
        // The state receiver feeds mBTStopScanListener, so turning the adapter off stops the scan.
        // An existing receiver is reused, and then this stop hook is not attached.
        if (mBluetoothStateReceiver == null) {
            mBluetoothStateReceiver = new AdapterStateReceiver(mBTStopScanListener::onResult);
            IntentFilter intentFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
            if (mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().registerReceiver(mBluetoothStateReceiver, intentFilter);
            }
        }

        // The flag is set and mirrored into the helper before startScan, so a second start request
        // is refused as "BLE is scanning".
        mIsBLEScanning = true;
        BluetoothHelper.getInstance().setEnabled(mIsBLEScanning);
        if (mBLEScanCallback == null) {
            // The scan callback lives until stopScanExecute clears it. Its presence is also what
            // stopScan checks before stopping the scanner.
            mBLEScanCallback = new BleScanCallback(mWXSDKInstance.getContext());
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The scan uses the cached mBluetoothAdapter, which isBluetoothOpen set earlier in
                // this chain, not the adapter fetched in doStartBluetoothDevicesDiscovery.
                mBluetoothAdapter.getBluetoothLeScanner()
                    .startScan(BluetoothHelper.getInstance().buildScanFilters(services),
                        scanSettings.build(),
                        mBLEScanCallback);
                // After the scanner accepts the request, the helper reports the start to the
                // script.
                BluetoothHelper.getInstance().startScan(back, mWXSDKInstance);
            } else {
                BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10009, "system not support");
            }
        } catch (NoSuchMethodError e) {
            // 打印类异常信息
            BluetoothHelper.getInstance().invokeSystemError(back);
            FastLogUtils.d(TAG, e.getLocalizedMessage());
        }
    }

    private void failCallback(JSCallback callback, String fail, int errorCode) {
        // Plain invoke, not the keep-alive form used by the helper's failure methods.
        callback.invoke(Result.builder().fail(fail, errorCode));
    }

    private void successCallback(JSCallback callback, JSONObject result) {
        callback.invoke(Result.builder().success(result));
    }

    private boolean isMacEmpty(String mac, JSCallback callback, WXSDKInstance instance) {
        // The whole precondition chain runs here, and the callback is answered on each failure.
        // API level up to JELLY_BEAN_MR2 gives 10009, unsupported BLE gives 10009, an empty mac
        // gives 10008, and a non-MAC string gives "is not mac". A null instance skips all checks
        // after the version one and returns false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            failCallback(callback, "system not support", 10009);
            return true;
        }
        if (instance != null) {
            if (!BluetoothHelper.getInstance().isBleSupported(instance)) {
                failCallback(callback, "system not support", 10009);
                return true;
            } else {
                if (TextUtils.isEmpty(mac)) {
                    failCallback(callback, "invalidParam", 10008);
                    return true;
                } else {
                    if (!BluetoothHelper.getInstance().isMacAddress(mac)) {
                        failCallback(callback, "is not mac", 10008);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Binds the scan arguments so that a later Boolean location result can resume the scan through
     * startLocationListenerCallback.
     */
    private class LocationStartListener implements BleDeviceListener {
        private String[] serviceIds = null;
        private JSCallback callback = null;
        private int interval;

        public LocationStartListener(String[] ids, int tempInterval, JSCallback back) {
            serviceIds = ids;
            interval = tempInterval;
            callback = back;
        }

        @Override
        public void onData(Object... result) {
            FastLogUtils.i(TAG, "onBLEDataListener BTStartLocationListener");
            startLocationListenerCallback(serviceIds, interval, callback, result);
        }
    }

    private void startLocationListenerCallback(String[] services, int interval, JSCallback back,
        Object... result) {
        // Only the first element matters: true resumes the scan with the bound arguments, false
        // reports "location not turned", and a null or non-Boolean first element is ignored.
        if (result[0] == null) {
            return;
        }
        // 对结果进行数据类型判定
        if (!(result[0] instanceof Boolean)) {
            return;
        }
        if (((Boolean) result[0])) {
            doStartBluetoothDevicesDiscovery(interval, back, services);
        } else {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10008, "location not turned");
        }
    }

    /**
     * Binds the open request's callback so the Boolean adapter state from AdapterStateReceiver
     * reaches openBluetoothListenerCallback.
     */
    private class OpenAdapterListener implements BluetoothResultListener {
        private JSCallback callback = null;

        public OpenAdapterListener(JSCallback back) {
            callback = back;
        }

        @Override
        public void onResult(Object result) {
            openBluetoothListenerCallback(callback, result);
        }
    }

    /**
     * Attached to the state receiver during scanning and also passed to ConnectionCallbackImpl. On
     * false, it stops any running scan and unregisters the state receiver. A true value is ignored
     * and the receiver stays.
     */
    private final BluetoothResultListener mBTStopScanListener = new BluetoothResultListener() {
        @Override
        public void onResult(Object result) {
            if (result == null) {
                return;
            }
            // 对结果进行数据类型判定
            if (!(result instanceof Boolean)) {
                return;
            }
            // 蓝牙关闭时停止扫描
            if (!((Boolean) result)) {
                if (mIsBLEScanning) {
                    stopScan();
                }
                if (mBluetoothStateReceiver != null) {
                    if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                        mWXSDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                    }
                    mBluetoothStateReceiver = null;
                }
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopScan() {
        if (mBLEScanCallback != null) {
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(mBLEScanCallback);
            }
            stopScanExecute();
        }
    }

    private void stopScanExecute() {
        // Clears the scan callback, the flag, the shared device accumulators and the helper's copy
        // of the flag.
        mBLEScanCallback = null;
        mIsBLEScanning = false;
        mBLEBTDeviceModelListListener = null;
        mBTdeviceModelList = null;
        mBTdeviceModelJsonarray = null;
        BluetoothHelper.getInstance().setEnabled(mIsBLEScanning);

        // 广播停止扫描结果
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                    .sendBroadcast(new Intent("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_FINISHED"));
        } else if (WXEnvironment.getApplication() != null) {
            LocalBroadcastHelper.getInstance(WXEnvironment.getApplication())
                    .sendBroadcast(new Intent("com.taobao.weappplus_sdk.ACTION_BLE_SCAN_FINISHED"));
        }

        // Both device-found receivers are removed, so results of the next scan need a new
        // ondevicefound subscription to register them again.
        if (mDevicesFoundReceiver != null) {
            mBLEBTDeviceModelListListener = null;
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mDevicesFoundReceiver);
            }
            mDevicesFoundReceiver = null;
        }

        if (mBTPreDevicesFoundReceiver != null) {
            mBLEBTDeviceModelListListener = null;
            Context context = null;
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                context = mWXSDKInstance.getContext();
                LocalBroadcastHelper.getInstance(context)
                        .unregisterReceiver(mBTPreDevicesFoundReceiver);
            } else if (WXEnvironment.getApplication() != null) {
                context = WXEnvironment.getApplication();
                LocalBroadcastHelper.getInstance(context)
                        .unregisterReceiver(mBTPreDevicesFoundReceiver);
            }
            mBTPreDevicesFoundReceiver = null;
        }
    }

    private void destroyRes() {
        // All cleanup needs the instance context; without one, none of the receivers or callbacks
        // below are released.
        if ((mWXSDKInstance != null) && (mWXSDKInstance.getContext() != null)) {
            FastLogUtils.i(TAG, "onActivityDestroy getContext");
            if (mBluetoothStateReceiver != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                FastLogUtils.i(TAG, "onActivityDestroy unregisterReceiver(mBluetoothStateReceiver)");
                mBluetoothStateReceiver = null;
            }
            if (mBTBroadcastReceiver != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mBTBroadcastReceiver);
                FastLogUtils.i(TAG, "onActivityDestroy unregisterReceiver(mBTBroadcastReceiver)");
                mBTBroadcastReceiver = null;
            }
            if (mBTPreStateChangeReceiver != null) {
                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                        .unregisterReceiver(mBTPreStateChangeReceiver);
                FastLogUtils.i(TAG, "onActivityDestroy unregisterReceiver(mBTPreStateChangeReceiver)");
                mBTPreStateChangeReceiver = null;
            }

            if (mGetDevicesReceiver != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mGetDevicesReceiver);
                FastLogUtils.i(TAG, "onActivityDestroy unregisterReceiver(mGetDevicesReceiver)");
                mGetDevicesReceiver = null;
            }
            if (mDevicesFoundReceiver != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mDevicesFoundReceiver);
                FastLogUtils.i(TAG, "onActivityDestroy unregisterReceiver(mDevicesFoundReceiver)");
                mDevicesFoundReceiver = null;
            }
            if (mBTPreDevicesFoundReceiver != null) {
                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                        .unregisterReceiver(mBTPreDevicesFoundReceiver);
                FastLogUtils.i(TAG, "onActivityDestroy unregisterReceiver(mBTPreDevicesFoundReceiver)");
                mBTPreDevicesFoundReceiver = null;
            }
            if (mGattUpdateReceiver != null) {
                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                        .unregisterReceiver(mGattUpdateReceiver);
                FastLogUtils.i(TAG, "onActivityDestroy unregisterReceiver(mGattUpdateReceiver)");
                mGattUpdateReceiver = null;
            }

            // The receivers were already cleared above, so stopScanExecute finds null receiver
            // fields and skips unregistering them again.
            if (mIsBLEScanning) {
                FastLogUtils.i(TAG, "onActivityDestroy stopScan");
                stopScan();
            }

            // 释放JS事件回调
            if (null != onadapterstatechange) {
                onadapterstatechange.invoke(Result.builder().destroy());
                onadapterstatechange = null;
            }
            if (null != ondevicefound) {
                ondevicefound.invoke(Result.builder().destroy());
                ondevicefound = null;
            }
            if (null != onblecharacteristicvaluechange) {
                onblecharacteristicvaluechange.invoke(Result.builder().destroy());
                onblecharacteristicvaluechange = null;
            }
            if (null != onbleconnectionstatechange) {
                onbleconnectionstatechange.invoke(Result.builder().destroy());
                onbleconnectionstatechange = null;
            }

        }
    }

    // 对生命周期的状态判定,并走相应逻辑
    @Override public void onActivityDestroy() {
        // Cleanup is posted to the same JS-thread or bridge queue used elsewhere, so it runs after
        // work already queued there. super.onActivityDestroy runs at once without waiting for it.
        Runnable release = new Runnable() {
            @Override public void run() {
                destroyRes();
            }
        };

        JsRuntime jsThread = InstanceExecutorManager.getInstance().getRuntime(mWXSDKInstance.getInstanceId());
        if (null != jsThread) {
            jsThread.postToJsThread(release);
        } else {
            WXBridgeManager.getInstance().post(release);
        }

        super.onActivityDestroy();
    }

    /**
     * Per-request accumulators: the typed device list feeds buildScanResult, and the JSON array is
     * what the script receives.
     */
    private class FoundDevicesListener implements BleDeviceListener {
        private JSCallback callback = null;
        private List<BluetoothScanResult> devices = null;
        private JSONArray devicesJson = null;

        private FoundDevicesListener(JSCallback back) {
            callback = back;
            devices = new ArrayList<>();
            devicesJson = new JSONArray();
        }

        @Override
        public void onData(Object... result) {
            foundListenerCallback(callback, devices, devicesJson, result);
        }
    }

    private void foundListenerCallback(JSCallback back, List<BluetoothScanResult> devices,
        JSONArray deviceslist, Object... result) {
        // Protocol: a first element of true means discovery finished. false means a device event,
        // with the device at index 1 and the intent at index 2. Malformed events are ignored.
        if (result[0] == null) {
            return;
        }
        if (!(result[0] instanceof Boolean)) {
            return;
        }

        // 结束过通知
        if (((Boolean) result[0])) {
            discoveryFinished(devices, back);
        } else {
            // 发现设备后的回调处理
            if (result[1] == null || result[2] == null) {
                return;
            }
            if (!(result[1] instanceof BluetoothDevice) || !(result[2] instanceof Intent)) {
                return;
            }
            BluetoothDevice device = (BluetoothDevice) result[1];
            Intent intent1 = (Intent) result[2];
            // buildScanResult gets the devices collected so far. A null result is skipped, so
            // nothing is added or sent for that event.
            BluetoothScanResult appInfo5 = BluetoothHelper.getInstance().buildScanResult(device, intent1, devices);
            if (appInfo5 == null) {
                return;
            }
            devices.add(appInfo5); // 存储蓝牙设备信息
            JSONObject scanResultToJson = BluetoothModelUtils.scanResultToJson(appInfo5);
            deviceslist.add(scanResultToJson);
            // 回传数据模型为 Map
            JSONObject json = new JSONObject();
            json.put("devices", deviceslist);
            // Each found device sends the whole list so far. For example, the third device sends a
            // devices array of three entries.
            BluetoothHelper.getInstance().resultSuccessWithMessage(back, json);
        }
    }

    /**
     * Binds the close request's callback so the Boolean adapter state reaches
     * closeBluetoothListenerCallback.
     */
    private class CloseAdapterListener implements BluetoothResultListener {
        private JSCallback callback = null;

        public CloseAdapterListener(JSCallback back) {
            callback = back;
        }

        @Override
        public void onResult(Object result) {
            closeBluetoothListenerCallback(callback, result);
        }
    }

    private void closeBluetoothListenerCallback(JSCallback back, Object result) {
        // An off state (false) reports success and clears mIsInit. Whatever the state, the
        // receiver is unregistered only when a context is available; otherwise the field is kept.
        if (result == null) {
            return;
        }
        // 对结果进行数据类型判定
        if (!(result instanceof Boolean)) {
            return;
        }
        // 蓝牙已关闭
        if (!((Boolean) result)) {
            BluetoothHelper.getInstance().resultSuccessWithMessage(back, 0);
            mIsInit = false;
        }
        // 反注册
        if (mBluetoothStateReceiver != null) {
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mBluetoothStateReceiver);
                mBluetoothStateReceiver = null;
            }
        }
        mCloseBluetoothListener = null;
    }

    private void initTimeout(int deviceTimeOut, JSCallback back) {
        // The handler and runnable are created once, at the first call with a positive timeout,
        // and kept in fields. Later calls reuse them, and the runnable reports on the callback it
        // was created with.
        if ((deviceTimeOut > 0) && (null == handler)) {
            // The main looper runs the timeout, so it fires even if the JS thread is busy.
            handler = new Handler(Looper.getMainLooper());
            if (null == runnable) {
                runnable = new Runnable() {
                    @Override public void run() {
                        FastLogUtils.e(TAG, "createBLEConnectionExecute timeout");
                        FastLogUtils.print2Ide(Log.ERROR, "createBLEConnectionExecute timeout");
                        BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10003, "connection fail");
                    }
                };
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void startCreateBLEConnection(final String deviceId, int deviceTimeOut, JSCallback back) {
        // 判断手机蓝牙适配器状态
        if (isBluetoothOpen(back)) {
            createBLEConnectionExecute(deviceId, deviceTimeOut, back);
        } else {
            BluetoothHelper.getInstance().invokeBluetoothOff(back);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void createBLEConnectionExecute(final String deviceId, int deviceTimeOut, final JSCallback back) {
        // The timer exists before resultSender is built, so a result can cancel it through the
        // handler passed in.
        initTimeout(deviceTimeOut, back);

        // The single path for the connect outcome: it cancels the pending timeout, then sends
        // success for code 0 or a keep-alive failure with the given code and info.
        final JsResultSender resultSender = new JsResultSender() {
            @Override public void sendResult(JSCallback back, Handler handler,
                int resultCode, String info) {
                if (null != handler) {
                    FastLogUtils.i(TAG, "createBLEConnectionExecute removeCallbacks");
                    // The handler parameter shadows the field, while the runnable removed is the
                    // field. A result arriving within the timeout therefore suppresses the 10003
                    // "connection fail" report.
                    handler.removeCallbacks(runnable);
                }

                BluetoothHelper helper = BluetoothHelper.getInstance();
                if (resultCode == 0) {
                    helper.resultSuccessWithMessage(back, 0);
                } else {
                    helper.invokeFailAndKeepAlive(back, resultCode, info);
                }
            }
        };

        // ServiceDiscoveredListener is keyed by deviceId, so discovered services are cached under
        // the device id that later GATT calls look up. mSuccessListener later frees the gatt slot.
        mBLEStartConnectListener = new ConnectionCallbackImpl(back, deviceId
                , new ServiceDiscoveredListener(deviceId), mBTStopScanListener, mSuccessListener
                , resultSender, handler);

        if (mWXSDKInstance == null) {
            FastLogUtils.e(TAG, "createBLEConnectionExecute mWXSDKInstance null");
            return;
        }

        // Example: a timeout of 5000 posts the runnable 5000 ms ahead, before connect starts. It
        // reports 10003 unless resultSender removes it first.
        if (handler != null && deviceTimeOut > 0) {
            handler.postDelayed(runnable, deviceTimeOut);
        }

        if (mGattUpdateReceiver == null) {
            // 监听蓝牙低功耗连接的广播
            mGattUpdateReceiver = new BluetoothGattReceiver(mBLEStartConnectListener,
                mBLEConnectStateListener, mOnBLECharacteristicChangedListener);
            if (mWXSDKInstance.getContext() != null) {
                LocalBroadcastHelper.getInstance(mWXSDKInstance.getContext())
                    .registerReceiver(mGattUpdateReceiver, BluetoothHelper.getInstance().buildGattIntentFilter());
            }
        } else {
            // An existing gatt callback, for example from a pending close or connect, is kept, and
            // the new connect listener is not installed.
            if (mGattUpdateReceiver.getGattCallback() == null) {
                mGattUpdateReceiver.setGattCallback(mBLEStartConnectListener);
            }
        }
        // 校验此应用蓝牙初始化
        if (BluetoothConnectionManager.getInstance().init(mWXSDKInstance.getContext())) {
            // Created once with the first connect's callback and sender, then reused for later
            // connects.
            if (mBTConnectStateListener == null) {
                mBTConnectStateListener = new ConnectStateListener(back, resultSender, handler);
            }
            // 连接低功耗蓝牙的条件判定
            boolean bleNotConnected = !BluetoothConnectionManager.getInstance()
                .connect(mWXSDKInstance.getContext(), deviceId, mBTConnectStateListener
                        , back, resultSender, handler);
            // connect returning false releases the gatt slot and the listener so that the next
            // connect or close can install its own.
            if (bleNotConnected) {
                mBLEStartConnectListener = null;
                mGattUpdateReceiver.setGattCallback(null);
            }
        } else {
            bluetoothConnectNotInit(back);
        }
    }

    private void bluetoothConnectNotInit(JSCallback back) {
        // Releases the gatt slot before reporting not-init, so a failed init leaves no stale
        // listener behind.
        mBLEStartConnectListener = null;
        if (mGattUpdateReceiver != null) {
            mGattUpdateReceiver.setGattCallback(null);
        }
        BluetoothHelper.getInstance().invokeNotInit(back);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void notifyBLECharacteristicValueChangedExecute(String deviceId,
        String serviceId, String characteristicId, boolean enabled, JSCallback back,
        BluetoothGatt bluetoothGatt) {
        // 当前已连接的低功耗设备的特征值集合
        List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList =
            doReadCharacteristics(deviceId, serviceId, back);
        // Lookup failures were already reported inside doReadCharacteristics; only the return is
        // needed.
        if (null == bluetoothGattCharacteristicList) {
            return;
        }
        // 开启 notify功能
        BluetoothHelper.getInstance().setNotification(bluetoothGattCharacteristicList,
            bluetoothGatt, characteristicId, enabled, back);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void doNotifyBLECharacteristicValueChanged(String deviceId, String serviceId,
        String characteristicId, boolean isenabled, JSCallback back) {
        // 根据WEEX设备ID查找已连接的蓝牙设备 serviceId
        List<BluetoothGattService> gattServiceList = BluetoothHelper.getInstance()
            .getServicesForDevice(mBluetoothGattServiceLists,deviceId);
        BluetoothGatt bluetoothGatt = BluetoothHelper.getInstance()
            .findGatt(deviceId,mBluetoothGattServiceLists);
        if (gattServiceList == null || bluetoothGatt == null) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10002, "no device");
            return;
        }
        BluetoothGattService bluetoothGattService = BluetoothHelper.getInstance()
            .findService(serviceId,gattServiceList);
        if (bluetoothGattService == null) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10004, "no service");
            return;
        }
        // 开启 notify 功能
        notifyBLECharacteristicValueChangedExecute(deviceId, serviceId, characteristicId,
            isenabled, back, bluetoothGatt);
    }

    /**
     * Looks up cached services and the gatt for deviceId. On a missing device or service it
     * reports the failure on back itself and returns null, so callers must not send
     * another failure for the same case.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private List<BluetoothGattCharacteristic> doReadCharacteristics(String deviceId,
        String serviceId, JSCallback back) {
        // 根据WEEX设备ID查找已连接的蓝牙设备 serviceId
        List<BluetoothGattService> gattServiceList = BluetoothHelper.getInstance()
            .getServicesForDevice(mBluetoothGattServiceLists,deviceId);
        BluetoothGatt bluetoothGatt = BluetoothHelper.getInstance()
            .findGatt(deviceId,mBluetoothGattServiceLists);
        // Both the cached services and a gatt are needed; either missing reports 10002 "no
        // device".
        if (gattServiceList == null || bluetoothGatt == null) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10002, "no device");
            return null;
        }
        // 根据对应serviceId 找到对应的蓝牙服务
        BluetoothGattService bluetoothGattService = BluetoothHelper.getInstance()
            .findService(serviceId,gattServiceList);
        // An unknown service id on a known device reports 10004 "no service".
        if (bluetoothGattService == null) {
            BluetoothHelper.getInstance().invokeFailAndKeepAlive(back, 10004, "no service");
            return null;
        }
        // 当前已连接的低功耗设备的特征值集合
        List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList = bluetoothGattService
            .getCharacteristics();

        return bluetoothGattCharacteristicList;
    }

    /**
     * On true, the connect or close listener is dropped and the gatt slot emptied, so the next
     * connect or close can install its own.
     */
    private final BluetoothResultListener mSuccessListener = new BluetoothResultListener() {
        @Override
        public void onResult(Object result) {
            successListenerCallback(result);
        }
    };

    private void successListenerCallback(Object result) {
        if (result == null) {
            return;
        }
        // 对结果进行数据类型判定
        if (!(result instanceof Boolean)) {
            return;
        }
        if ((Boolean) result) {
            mBLEStartConnectListener = null;
            if (mGattUpdateReceiver != null) {
                mGattUpdateReceiver.setGattCallback(null);
            }
        }
    }

    /**
     * A String result is a device id whose cached services are removed. Other types are ignored.
     */
    private final BluetoothResultListener mBTBLEDisconnectListener = new BluetoothResultListener() {
        @Override
        public void onResult(Object result) {
            disconnectListenerCallback(result);
        }
    };

    private void disconnectListenerCallback(Object o) {
        if (o == null) {
            return;
        }
        // 对结果进行数据类型判定
        if (o instanceof String) {
            mBluetoothGattServiceLists.remove(o.toString());
        }
    }

    private void discoveryFinished(List<BluetoothScanResult> devices, JSCallback back) {
        // Only the request that owns the active receiver delivers the final list. Unregistering
        // afterwards clears the busy flag so getDevices can run again.
        if (mGetDevicesReceiver != null) {
            JSONArray deviceslist = new JSONArray();
            for (BluetoothScanResult item : devices) {
                if (item != null) {
                    JSONObject scanResultToJson = BluetoothModelUtils.scanResultToJson(item);
                    deviceslist.add(scanResultToJson);
                }
            }
            JSONObject json = new JSONObject();
            json.put("devices", deviceslist);
            BluetoothHelper.getInstance().resultSuccessWithMessage(back, json);
            if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
                mWXSDKInstance.getContext().unregisterReceiver(mGetDevicesReceiver);
            }
            mGetDevicesReceiver = null;
        }
        // The adapter's discovery is cancelled whether or not a receiver was active.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * 特征值变化回调
     */
    private class BLECharacteristicChangedListener implements BleDeviceListener {
        /**
         * Changes are forwarded only after a script-side value listener was created by a
         * value-change subscription.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onData(Object... result) {
            FastLogUtils.i(TAG, "onBLEDataListener OnBLECharacteristicChangedListener");
            if (mBLECharacteristicValueListener != null) {
                onBLECharacteristicChangedListenerCallback(result);
            }

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void onBLECharacteristicChangedListenerCallback(Object... result) {
        // Expected arguments: [value bytes, device id, characteristic id]. Any null or wrongly
        // typed element drops the event silently.
        if (result[0] == null) {
            return;
        }
        if (result[1] == null) {
            return;
        }
        if (result[2] == null) {
            return;
        }
        if (!(result[0] instanceof byte[])) {
            return;
        }
        if (!(result[1] instanceof String)) {
            return;
        }
        if (!(result[2] instanceof String)) {
            return;
        }
        byte[] value = (byte[]) result[0];
        String deviceId = (String) result[1];
        String characteristicId = (String) result[2];

        // The helper builds the outgoing model using the service cache, and
        // BleCharacteristicCallback.onCancel delivers it to the subscriber.
        TextModel jsonObject = BluetoothHelper.getInstance()
            .buildCharacteristicInfo(deviceId, characteristicId, value, mBluetoothGattServiceLists);
        mBLECharacteristicValueListener.onCancel(jsonObject);
    }

    private void serviceDiscoveredListenerCallback(Object result, String serviceUuid) {
        // Stores a non-empty service list under the bound key. An empty list leaves any existing
        // entry unchanged.
        if (result == null) {
            return;
        }
        // 对结果进行数据类型判定
        if (!(result instanceof List)) {
            return;
        }
        List<BluetoothGattService> serviceList = (List<BluetoothGattService>) result;
        if (serviceList.size() == 0) {
            return;
        }
        // Only the first element's type is checked, as a guard before storing the list as
        // BluetoothGattService entries.
        if (serviceList.get(0) instanceof BluetoothGattService) {
            mBluetoothGattServiceLists.put(serviceUuid, (List<BluetoothGattService>) result);
        }
    }

    /**
     * The field named serviceUuid holds the deviceId passed in createBLEConnectionExecute, so the
     * cache key is the device id.
     */
    private class ServiceDiscoveredListener implements BluetoothResultListener {
        private String serviceUuid;

        public ServiceDiscoveredListener(String uuid) {
            serviceUuid = uuid;
        }

        @Override
        public void onResult(Object result) {
            serviceDiscoveredListenerCallback(result, serviceUuid);
        }
    }

    /**
     * Binds the subscriber's callback for deviceModelListListenerCallback; classic and BLE
     * receivers each get one.
     */
    private class DeviceModelListListener implements BleDeviceListener {
        private JSCallback callback = null;

        public DeviceModelListListener(JSCallback back) {
            callback = back;
        }

        @Override
        public void onData(Object... result) {
            deviceModelListListenerCallback(callback, result);
        }
    }

    private void deviceModelListListenerCallback(JSCallback back, Object... result) {
        // Both first elements must be non-null, so even a finish event needs a non-null second
        // element. [true, x] resets the shared lists. [device, intent] appends and sends. Other
        // shapes are ignored.
        if (result[0] == null || result[1] == null) {
            return;
        }

        // 对结果进行数据类型判定
        if (result[0] instanceof Boolean && ((Boolean) result[0])) {
            mBTdeviceModelList = null;
            mBTdeviceModelJsonarray = null;
        } else if (result[0] instanceof BluetoothDevice && result[1] instanceof Intent) {
            BluetoothDevice device = (BluetoothDevice) result[0];
            Intent intent = (Intent) result[1];
            if (mBTdeviceModelList == null) {
                mBTdeviceModelList = new ArrayList<BluetoothScanResult>();
            }
            BluetoothScanResult appInfo5 = BluetoothHelper.getInstance()
                .buildScanResult(device, intent, mBTdeviceModelList);
            // A null scan result adds nothing, but the current list is still sent below.
            if (appInfo5 != null) {
                mBTdeviceModelList.add(appInfo5);
                JSONObject scanResultToJson = BluetoothModelUtils.scanResultToJson(appInfo5);
                if (mBTdeviceModelJsonarray == null) {
                    mBTdeviceModelJsonarray = new JSONArray();
                }
                mBTdeviceModelJsonarray.add(scanResultToJson);
            }
            // 回传数据模型为 Map
            JSONObject json = new JSONObject();
            // If nothing has been added since the last reset, the devices value is null in the
            // sent JSON.
            json.put("devices", mBTdeviceModelJsonarray);
            BluetoothHelper.getInstance().resultSuccessWithMessage(back, json);
            // For the ondevicefound subscriber the same JSON is sent a second time through
            // invokeAndKeepAlive, wrapped as a callback result.
            if (back != null && back.equals(ondevicefound)) {
                back.invokeAndKeepAlive(Result.builder().callback(json));
            }
        }
    }
}
