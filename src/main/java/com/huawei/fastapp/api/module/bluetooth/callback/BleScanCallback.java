/*
 * Turns BLE scan results into local broadcasts, one per device. onScanResult wraps a single result
 * in a one-element list, and onBatchScanResults passes its list through unchanged. Both go to
 * sendScanResults, which copies a template Intent for each result. It fills each copy with extras
 * that buildExtras takes from the RSSI, the device and the scan record. Nothing is sent when there
 * is no Context or when the list is null or empty.
 */
package com.huawei.fastapp.api.module.bluetooth.callback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BLE API 扫描结果回调
 */
@TargetApi(21)
public class BleScanCallback extends android.bluetooth.le.ScanCallback {
    /**
     * Needed to reach LocalBroadcastHelper; if it is null, every scan result is dropped silently.
     */
    private Context context = null;

    public BleScanCallback(Context context) {
        this.context = context;
    }

    private void sendScanResults(List<ScanResult> results) {
        if (null == this.context) {
            return;
        }

        FastAppLog.info("BlueTooth", "scanResultCallbcak");

        // Each result is sent in its own copy of this Intent, so no keys carry over between
        // results.
        Intent scanResultIntent = new Intent("com.taobao.weappplus_sdk.ACTION_BLE_DEVICE_FOUND");

        // This check runs after logging, so an empty batch still logs once but broadcasts nothing.
        if (null == results || results.size() <= 0) {
            return;
        }
        // 循环处理每个device信息
        for (ScanResult element : results) {
            Intent resultIntent = new Intent(scanResultIntent);
            resultIntent.putExtras(buildExtras(element));
            LocalBroadcastHelper.getInstance(context).sendBroadcast(resultIntent);
        }
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
        if (null == results) {
            return;
        }

        sendScanResults(results);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        if (null == result) {
            return;
        }

        List<ScanResult> scanResults = new ArrayList<ScanResult>();

        // A result without a device is dropped here, but batch results are not filtered this way
        // and can reach buildExtras with a null device.
        if (result.getDevice() == null) {
            return;
        }

        scanResults.add(result); // 组包给到上层
        sendScanResults(scanResults);
    }

    private Bundle buildExtras(ScanResult scanResult) {
        Bundle bundle = new Bundle();

        if (null != scanResult) {
            // RSSI is narrowed to a short for the EXTRA_RSSI key; dBm readings fit, so -67 stays
            // -67.
            bundle.putShort(BluetoothDevice.EXTRA_RSSI, (short) scanResult.getRssi());
            bundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, scanResult.getDevice());

            // 获取设备原始广播数据包
            ScanRecord scanRecord = scanResult.getScanRecord();

            if (null != scanRecord) {
                // 广播厂商数据转换
                SparseArray<byte[]> manufacturerData = scanRecord.getManufacturerSpecificData();

                // SparseArray keeps its keys in ascending order, so only the last entry's bytes
                // are kept; with manufacturer ids 10 and 20 present, only the data for 20 is put
                // in the bundle.
                if (null != manufacturerData && manufacturerData.size() > 0) {
                    bundle.putByteArray("com.bluetooth.le.EXTRA_DEVICE_ADVERTISDATA", manufacturerData.valueAt(manufacturerData.size() - 1));
                }
                // 广播服务列表数据转换
                List<ParcelUuid> serviceUuidList = scanRecord.getServiceUuids();

                if (null != serviceUuidList) {
                    JSONArray serviceUuids = new JSONArray();
                    // The UUID key is set only for a non-empty list; a list holding only nulls
                    // still yields an empty JSON array.
                    if (serviceUuidList.size() > 0) {
                        for (ParcelUuid element : serviceUuidList) {
                            if (null != element) {
                                serviceUuids.add(element.toString());
                            }
                        }

                        bundle.putSerializable("com.bluetooth.le.EXTRA_DEVICE_SERVICEUUIDS", serviceUuids);
                    }
                }

                // 广播服务数据数据转换
                JSONObject serviceDatas = new JSONObject();
                Map<ParcelUuid, byte[]> serviceDatasMap = scanRecord.getServiceData();

                if (null != serviceDatasMap && serviceDatasMap.size() > 0) {
                    for (Map.Entry<ParcelUuid, byte[]> entry : serviceDatasMap.entrySet()) {
                        ParcelUuid keyUuid = entry.getKey();
                        byte[] dataValue = entry.getValue();
                        serviceDatas.put(keyUuid.toString(), dataValue);
                    }
                }

                // The service-data key is set for every scan record, even one with no entries,
                // while the local name may be null.
                bundle.putString("com.bluetooth.le.EXTRA_DEVICE_SERVICEDATA", serviceDatas.toJSONString());
                bundle.putString("com.bluetooth.le.EXTRA_DEVICE_LOCALNAME", scanRecord.getDeviceName());
            }
        }
        return bundle;
    }
}
