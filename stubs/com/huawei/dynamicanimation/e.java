// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation) under a shrunk name: e is its spring force built from stiffness (and damping) with mass 1.
package com.huawei.dynamicanimation;

public class e extends SpringForce {
    public e(float stiffness) {
        super(stiffness, 2f * (float) Math.sqrt(stiffness));
    }

    public e(float stiffness, float damping) {
        super(stiffness, damping);
    }
}
