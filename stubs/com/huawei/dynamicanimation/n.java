// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation) under a shrunk name: n is its AnimationFrame: time, position, velocity and acceleration.
package com.huawei.dynamicanimation;

public class n extends AnimationFrame {
    public n(float time, float position, float velocity, float acceleration) {
        super(time, position, velocity, acceleration);
    }
}
