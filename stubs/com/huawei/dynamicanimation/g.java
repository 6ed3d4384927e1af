// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation) under a shrunk name: g is its SpringModel, a spring built from stiffness and damping.
package com.huawei.dynamicanimation;

public class g extends SpringForce {
    public g(float stiffness, float damping) {
        super(stiffness, damping);
    }
}
