/*
 * getInfo always returns null; the class holds no node.
 */
package com.huawei.fastapp;

import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityNodeWrapper {
    public AccessibilityNodeInfo getInfo() {
        return null;
    }

}
