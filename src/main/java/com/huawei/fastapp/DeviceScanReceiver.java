package com.huawei.fastapp;

import com.huawei.fastapp.api.module.bluetooth.BlueTooth;

public class DeviceScanReceiver {
    public DeviceScanReceiver(BleDeviceListener arg0) {
    }

}
