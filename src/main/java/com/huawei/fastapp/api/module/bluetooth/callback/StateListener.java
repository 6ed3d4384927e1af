/*
 * Callback contract receiving a state change as an untyped value.
 */
package com.huawei.fastapp.api.module.bluetooth.callback;

public interface StateListener {
    public void onStateChanged(Object state);
}
