/*
 * Shared BLE constants: intent action strings and intent extra keys, each built by joining a fixed
 * prefix with a fixed suffix, plus GATT connection state codes and time values. All of them are
 * compile-time constants, so any sender and receiver that use the same constant get exactly the
 * same string.
 */
package com.huawei.fastapp;

public interface BleConstants {

    /**
     * 24 * 60 * 60 = 86400 seconds in one day; the product is computed at compile time and fits
     * easily in an int.
     */
    int SECONDS_PER_DAY = 24 * 60 * 60;

    String STATE_AVAILABLE = "available";

    String STATE_DISCOVERING = "discovering";

    String ACTION_PREFIX = "com.taobao.weappplus_sdk.";

    String BLE_ACTION_PREFIX = "com.bluetooth.le.";

    /**
     * Built on ACTION_PREFIX, so the value is that prefix followed by ACTION_BLE_DEVICE_FOUND; the
     * scan actions use this prefix, while the GATT actions and all extras use BLE_ACTION_PREFIX.
     */
    String ACTION_BLE_DEVICE_FOUND = ACTION_PREFIX + "ACTION_BLE_DEVICE_FOUND";

    String ACTION_BLE_SCAN_START = ACTION_PREFIX + "ACTION_BLE_SCAN_START";

    String ACTION_BLE_SCAN_FINISHED = ACTION_PREFIX + "ACTION_BLE_SCAN_FINISHED";

    /**
     * 远程蓝牙状况消息
     */
    String DEVICE_INFO_SERVICE_UUID = "0000180a-0000-1000-8000-00805f9b34fb";

    String ACTION_GATT_ALREADY_CONNECTED = BLE_ACTION_PREFIX + "ACTION_GATT_ALREADY_CONNECTED";

    /**
     * 蓝牙连接状态
     */
    String ACTION_GATT_CONNECTED = BLE_ACTION_PREFIX + "ACTION_GATT_CONNECTED";

    /**
     * 蓝牙连接失败
     */
    String ACTION_GATT_CONNECTED_FAIL = BLE_ACTION_PREFIX + "ACTION_GATT_CONNECTED_FAIL";

    /**
     * 断开远程蓝牙连接通知
     */
    String ACTION_GATT_DISCONNECTED = BLE_ACTION_PREFIX + "ACTION_GATT_DISCONNECTED";

    /**
     * 发现远程蓝牙服务通知
     */
    String ACTION_GATT_SERVICES_DISCOVERED = BLE_ACTION_PREFIX + "ACTION_GATT_SERVICES_DISCOVERED";

    /**
     * 远程蓝牙数据变化通知
     */
    String ACTION_DATA_CHANGE = BLE_ACTION_PREFIX + "ACTION_DATA_CHANGE";

    String ACTION_WRITE_CHARACTERISTIC = BLE_ACTION_PREFIX + "ACTION_WRITE_CHARACTERISTIC";

    /**
     * 传递远程蓝牙返回的数据
     */
    String EXTRA_DATA = BLE_ACTION_PREFIX + "EXTRA_DATA";

    /**
     * 连接状态
     */
    String EXTRA_STATUS = BLE_ACTION_PREFIX + "EXTRA_STATUS";

    /**
     * 设备ID
     */
    String EXTRA_DEVICE_ID = BLE_ACTION_PREFIX + "EXTRA_DEVICEID";

    /**
     * Extra keys join BLE_ACTION_PREFIX with a suffix that can differ from the constant name;
     * EXTRA_DEVICE_ID, for example, ends in EXTRA_DEVICEID.
     */
    String EXTRA_CHARACTERISTIC_ID = BLE_ACTION_PREFIX + "EXTRA_CHARACTERISTIC_ID";

    String EXTRA_BLUETOOTH_SERVICE =  BLE_ACTION_PREFIX + "EXTRA_BLUETOOTH_SERVICE";

    /**
     * 设备地址
     */
    String EXTRA_DEVICE_ADDRESS =  BLE_ACTION_PREFIX + "EXTRA_DEVICE_ADDRESS";

    /**
     *  设备广播数据
     */
    String EXTRA_DEVICE_ADVERTISE_DATA =  BLE_ACTION_PREFIX + "EXTRA_DEVICE_ADVERTISDATA";

    /**
     * 设备UUID
     */
    String EXTRA_DEVICE_SERVICE_UUIDS =  BLE_ACTION_PREFIX + "EXTRA_DEVICE_SERVICEUUIDS";

    /**
     * Bluetooth local name.
     *
     */
    String EXTRA_DEVICE_LOCAL_NAME = BLE_ACTION_PREFIX + "EXTRA_DEVICE_LOCALNAME";

    /**
     *  service data.
     */
    String EXTRA_DEVICE_SERVICE_DATA = BLE_ACTION_PREFIX + "EXTRA_DEVICE_SERVICEDATA";

    /**
     * Connected to GATT server.
     */
    int STATE_CONNECTED = 1;

    /**
     * Gatt disconnected.
     */
    int STATE_DISCONNECTED = 0;

    /**
     * Max scan time.
     */
    int SCAN_TIMEOUT_MS = 500;

    /**
     * The L suffix makes this a long, so an expression such as seconds * ONE_SECOND_MS is computed
     * in long arithmetic, not int.
     */
    long ONE_SECOND_MS = 1000L;
}
