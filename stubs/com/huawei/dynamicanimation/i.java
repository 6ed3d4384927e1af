// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation) under a shrunk name: i is its FloatValueHolder, a float an animation drives.
package com.huawei.dynamicanimation;

public class i extends FloatValueHolder {
    public i(float value) {
        super(value);
    }
}
