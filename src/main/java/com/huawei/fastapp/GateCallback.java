/*
 * Callback whose only hook, onConfirm, does nothing unless a subclass overrides it.
 */
package com.huawei.fastapp;

public class GateCallback {
    public void onConfirm() {
    }

}
