package com.huawei.fastapp;

/**
 * The Interface of interpolate function.
 */
public interface Interpolator2 {
    /**
     * @param value value
     * @return value
     */
    float interpolate(float value);
}
