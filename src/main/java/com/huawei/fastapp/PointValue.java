package com.huawei.fastapp;

/**
 * One animated point of MultiPointAnimator: it moves from its start value to its target value
 * as the animation fraction goes from 0 to 1; a new target starts from the previous one.
 */
public class PointValue {
    private float startValue;

    private Float value;

    public PointValue(int startValue, Float value) {
        this.startValue = startValue;
        this.value = value;
    }

    /**
     * The point's value at the animation fraction (0 = start, 1 = target).
     */
    public Float getValue(float fraction) {
        if (value == null) {
            return startValue;
        }
        return startValue + (value - startValue) * fraction;
    }

    public void setValue(Float value) {
        if (this.value != null) {
            this.startValue = this.value;
        }
        this.value = value;
    }
}
