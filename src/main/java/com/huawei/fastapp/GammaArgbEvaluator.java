package com.huawei.fastapp;

import android.animation.TypeEvaluator;

import androidx.annotation.RestrictTo;

/**
 * This evaluator can be used to perform type interpolation between integer
 * values that represent ARGB colors with the gamma correction applied.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class GammaArgbEvaluator implements TypeEvaluator {

    /**
     * The evaluator keeps no state, so one shared instance can serve every animation.
     */
    private static final GammaArgbEvaluator instance = new GammaArgbEvaluator();

    public static GammaArgbEvaluator getInstance() {
        return instance;
    }

    /**
     * This function returns the calculated in-between value for a color
     * interpolating between two other colors for the given {@code fraction}.
     * Gamma of 2.2 is applied.
     *
     * @param fraction      The fraction from the starting to the ending values
     * @param startValue    The start value; should be of type {@link Integer}
     * @param endValue      The end value; should be of type {@link Integer}
     * @return  A linear interpolation between the start and end values, given the
     *          {@code fraction} parameter.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // A non-Integer value throws ClassCastException, and a null value throws
        // NullPointerException on unboxing.
        int startInt = (Integer) startValue;
        // Alpha stays linear. Only R, G and B are raised to 2.2 to bring them into linear light.
        float startA = ((startInt >> 24) & 0xff) / 255.0f;
        float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255.0f, 2.2);
        float startG = (float) Math.pow(((startInt >>  8) & 0xff) / 255.0f, 2.2);
        float startB = (float) Math.pow(((startInt      ) & 0xff) / 255.0f, 2.2);

        int endInt = (Integer) endValue;
        float endA = ((endInt >> 24) & 0xff) / 255.0f;
        float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255.0f, 2.2);
        float endG = (float) Math.pow(((endInt >>  8) & 0xff) / 255.0f, 2.2);
        float endB = (float) Math.pow(((endInt      ) & 0xff) / 255.0f, 2.2);

        // Mix in linear space, then re-encode with 1/2.2. Black to white at fraction 0.5 gives
        // 0.5^(1/2.2)≈0.73, so 186 rather than plain ARGB's 128.
        startR = (float) Math.pow(startR + (endR - startR) * fraction, 1/2.2) * 255.0f;
        startG = (float) Math.pow(startG + (endG - startG) * fraction, 1/2.2) * 255.0f;
        startB = (float) Math.pow(startB + (endB - startB) * fraction, 1/2.2) * 255.0f;
        startA = startA + (endA - startA) * fraction;

        // Each channel is rounded to 0..255. An alpha of 128 or more makes the packed int
        // negative, which is a valid color int.
        return Math.round(startA * 255.0f) << 24 | Math.round(startR) << 16 | Math.round(startG) << 8 | Math.round(startB);
    }
}
