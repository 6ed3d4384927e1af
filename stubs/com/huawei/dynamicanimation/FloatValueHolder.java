// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation): FloatValueHolder, a float that an animation drives.
package com.huawei.dynamicanimation;

public class FloatValueHolder {
    private float value;

    public FloatValueHolder() {
    }

    public FloatValueHolder(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
