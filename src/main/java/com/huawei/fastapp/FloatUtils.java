/*
 * Tests whether a float lies strictly within 1e-5 of zero.
 */
package com.huawei.fastapp;

public class FloatUtils {
    private static final float EPSILON = 1e-5f;

    private FloatUtils() {
    }

    public static boolean isNearZero(float value) {
        return Math.abs(value) < EPSILON;
    }
}
