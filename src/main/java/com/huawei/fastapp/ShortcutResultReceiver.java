package com.huawei.fastapp;

public class ShortcutResultReceiver {
    public ShortcutResultReceiver(ShortcutCallback arg0) {
    }

}
