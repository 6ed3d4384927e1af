// Stands in for the maker's dynamic animation library (com.huawei.dynamicanimation): Force, what drives an animation, and when it counts as at rest.
package com.huawei.dynamicanimation;

public abstract class Force {
    protected float valueThreshold = 0.001f;

    protected float velocityThreshold = 0.001f;

    public Force setValueThreshold(float threshold) {
        this.valueThreshold = Math.abs(threshold);
        this.velocityThreshold = this.valueThreshold * 62.5f;
        return this;
    }

    public float getValueThreshold() {
        return valueThreshold;
    }

    public abstract float getAcceleration(float position, float velocity);

    public abstract boolean isAtEquilibrium(float position, float velocity);
}
