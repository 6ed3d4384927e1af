package com.huawei.fastapp;

import android.content.Context;

public class BluetoothScanCallback {
    public BluetoothScanCallback(Context arg0) {
    }

}
