/*
 * An interpolation function that ignores its input and returns a stored constant. withValue
 * replaces that constant in place and returns this for chaining.
 */
package com.huawei.fastapp;

public class FloatValueHolder implements InterpolateFunction {

    private float value;

    public FloatValueHolder(float value) {
        this.value = value;
    }

    @Override
    public float interpolate(float input) {
        return value;
    }

    public FloatValueHolder withValue(float value) {
        this.value = value;
        return this;
    }
}
