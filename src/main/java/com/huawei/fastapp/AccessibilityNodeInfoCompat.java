/*
 * Holds one platform AccessibilityNodeInfo and forwards performAction to it. The constructor is
 * private, so instances come only from wrap, and info is never null.
 */
package com.huawei.fastapp;

import android.view.accessibility.AccessibilityNodeInfo;

import android.os.Bundle;

/**
 * Wraps a platform AccessibilityNodeInfo; wrap of null gives null.
 */
public class AccessibilityNodeInfoCompat {
    private final AccessibilityNodeInfo info;

    private AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void performAction(int action, Bundle arguments) {
        // Whatever the platform call returns is dropped here.
        info.performAction(action, arguments);
    }

    public static AccessibilityNodeInfoCompat wrap(AccessibilityNodeInfo info) {
        if (info == null) {
            return null;
        }
        return new AccessibilityNodeInfoCompat(info);
    }

}
