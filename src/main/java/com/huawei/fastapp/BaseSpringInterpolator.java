package com.huawei.fastapp;

import com.huawei.dynamicanimation.DynamicAnimation;
import com.huawei.dynamicanimation.SpringForce;

public class BaseSpringInterpolator<T> {
    private float valueThreshold;

    public BaseSpringInterpolator(DynamicAnimation<?> arg0, Object arg1) {
    }

    public BaseSpringInterpolator(DynamicAnimation<?> arg0, SpringForce arg1) {
    }

    public BaseSpringInterpolator(FloatValueHolder arg0, Object arg1) {
    }

    public BaseSpringInterpolator(FloatValueHolder arg0, SpringForce arg1) {
    }

    public BaseSpringInterpolator() {
    }

    public FloatSpringAnimation applyThreshold(float arg0) {
        return null;
    }

    public float getCurrentValue() {
        return 0f;
    }

    public float getDistance() {
        return 0f;
    }

    public float getInterpolation(float arg0) {
        return 0f;
    }

    public float getValue() {
        return 0f;
    }

    public SpringInterpolator setValueThreshold(float arg0) {
        this.valueThreshold = arg0;
        return null;
    }

}
