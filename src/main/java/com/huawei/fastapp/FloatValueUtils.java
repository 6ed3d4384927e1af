package com.huawei.fastapp;

public class FloatValueUtils {

    private static final float EPSILON = 0.00001F;

    /**
     * Returns {@code true} if float values are equal, given an arbitrary error
     * {@value #EPSILON}
     *
     * @return true if float values are equal, false otherwise.
     */
    public static boolean floatsEqual(float a, float b) {
        // Two NaNs count as equal here, unlike with ==, and a NaN never equals a number.
        boolean isANaN = Float.isNaN(a);
        boolean isBNaN = Float.isNaN(b);
        if (isANaN || isBNaN) {
            return isANaN && isBNaN;
        }

        // Equal infinities give a NaN difference, so they return false.
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isNotFinite(float a) {
        return Float.isNaN(a) || Float.isInfinite(a);
    }


    /**
     * minValue is only the fallback for unparsable text. Null throws NullPointerException, which
     * is not caught.
     */
    public static float parseFloatOrDefault(String v, float minValue) {
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return minValue;
        }
    }


}
