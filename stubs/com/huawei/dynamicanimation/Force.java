// Stands in for the maker's dynamic animation library: com.huawei.dynamicanimation.Force, with only the members this project calls.
// AUTOGEN
package com.huawei.dynamicanimation;

public class Force {
    private float valueThreshold;

    public void setValueThreshold(float a0) {
        this.valueThreshold = a0;
    }
}
