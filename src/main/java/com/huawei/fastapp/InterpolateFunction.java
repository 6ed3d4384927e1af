package com.huawei.fastapp;

/**
 * The Interface of interpolate function.
 */
public interface InterpolateFunction {
    /**
     * @param value value
     * @return value
     */
    float interpolate(float value);
}
