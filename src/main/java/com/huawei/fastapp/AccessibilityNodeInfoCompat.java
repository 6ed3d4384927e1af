package com.huawei.fastapp;

import android.view.accessibility.AccessibilityNodeInfo;

import android.os.Bundle;

public class AccessibilityNodeInfoCompat {
    public void performAction(int arg0, Bundle arg1) {
    }

    public static Object wrap(AccessibilityNodeInfo arg0) {
        return null;
    }

}
