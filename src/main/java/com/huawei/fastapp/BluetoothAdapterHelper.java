package com.huawei.fastapp;

public class BluetoothAdapterHelper {
    public static int getInstance() {
        return 0;
    }

}
