/*
 * Wraps one float, 0 by default, that can be read and replaced through its getter and setter.
 */
package com.huawei.fastapp;

public final class MutableFloat {

    private float value = 0f;

    public MutableFloat() {
    }

    public MutableFloat(float value) {
        setValue(value);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
