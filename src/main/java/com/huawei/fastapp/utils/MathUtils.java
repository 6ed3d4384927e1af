/*
 * Does float arithmetic by converting each operand with BigDecimal.valueOf, computing in
 * BigDecimal, and converting back to float at the end.
 */
package com.huawei.fastapp.utils;

import java.math.BigDecimal;

/**
 * Float arithmetic through BigDecimal, so results do not drift.
 */
public final class MathUtils {
    private MathUtils() {
    }

    public static float difference(float a, int b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).floatValue();
    }

    public static float subtract(float a, float b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).floatValue();
    }

    /**
     * The value is bounded above by max first, then below by min. If min is greater than max, the
     * result is min.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static BigDecimal scaleRatio(int base, float ratio) {
        return BigDecimal.valueOf(base).multiply(BigDecimal.valueOf(ratio));
    }

    public static float logRatio(double a, double b) {
        return (float) (a / b);
    }

    /**
     * A zero divisor returns 0 without dividing. Otherwise the quotient is kept to six decimals,
     * rounding half up; for example, divide(1f, 3) gives 0.333333.
     */
    public static float divide(float a, int b) {
        if (b == 0) {
            return 0f;
        }
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 6, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * A null or empty array sums to 0.
     */
    public static float add(float[] values) {
        BigDecimal sum = BigDecimal.ZERO;
        if (values != null) {
            for (float value : values) {
                sum = sum.add(BigDecimal.valueOf(value));
            }
        }
        return sum.floatValue();
    }
}
