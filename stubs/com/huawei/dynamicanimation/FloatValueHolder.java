// Stands in for the maker's dynamic animation library: com.huawei.dynamicanimation.FloatValueHolder, with only the members this project calls.
// AUTOGEN
package com.huawei.dynamicanimation;

public class FloatValueHolder {
    public FloatValueHolder(float a0) {
    }
}
