/*
 * Mutable holder pairing a float value with an enabled flag.
 */
package com.huawei.fastapp;

public class EnabledValue {

    public float value;

    public boolean enabled;

    public EnabledValue(float value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }
}
