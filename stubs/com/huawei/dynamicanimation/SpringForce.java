// Stands in for the maker's dynamic animation library: com.huawei.dynamicanimation.SpringForce, with only the members this project calls.
// AUTOGEN
package com.huawei.dynamicanimation;

public class SpringForce {
    public SpringForce(float a0, float a1, float a2) {
    }

    public void snap(float a0) {
    }

    public void setEndPosition(float a0, float a1, int a2) {
    }

    public static Object DEFAULT_VALUE_THRESHOLD;  // TODO type: force.setValueThreshold(Math.abs(finalPosition - 0.0f) * SpringForce.DEFAULT_VALUE_THRESHOLD);

    public float getFirstExtremumX() {
        return 0f;
    }
}
