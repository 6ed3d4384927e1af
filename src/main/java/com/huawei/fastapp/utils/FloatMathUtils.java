/*
 * Does float arithmetic in BigDecimal. Each operand is first turned into its decimal string form,
 * so 0.1f enters as exactly 0.1. The public helpers build the two BigDecimals, calculate
 * dispatches on an op code through calculateDecimal and narrows the result back to float.
 * divideFloatsDecimal returns the BigDecimal without narrowing.
 */
package com.huawei.fastapp.utils;

import java.math.BigDecimal;

/**
 * Precise float arithmetic through BigDecimal.
 */
public class FloatMathUtils {
    /**
     * Private op codes for calculateDecimal. A code outside 2 to 4, including OP_ADD, takes the
     * default branch and adds.
     */
    private static final int OP_ADD = 1;
    private static final int OP_SUBTRACT = 2;
    private static final int OP_MULTIPLY = 3;
    private static final int OP_DIVIDE = 4;

    private static BigDecimal calculateDecimal(BigDecimal bigDecimal, BigDecimal bigDecimal2, int op) {
        switch (op) {
            case OP_SUBTRACT:
                return bigDecimal.subtract(bigDecimal2);
            case OP_MULTIPLY:
                return bigDecimal.multiply(bigDecimal2);
            case OP_DIVIDE:
                // Quotients are rounded half-up to 5 decimal places, so 1/3 gives 0.33333 and 2/3
                // gives 0.66667. A zero divisor makes BigDecimal.divide throw ArithmeticException.
                return bigDecimal.divide(bigDecimal2, 5, BigDecimal.ROUND_HALF_UP);
            default:
                return bigDecimal.add(bigDecimal2);
        }
    }

    public static float divideDoubles(double dividend, double divisor) {
        // For NaN or infinite doubles, Double.toString yields text that the BigDecimal constructor
        // rejects with NumberFormatException.
        return calculate(new BigDecimal(doubleToString(dividend)), new BigDecimal(doubleToString(divisor)), OP_DIVIDE);
    }

    public static float multiplyDoubleFloat(double d, float f) {
        return calculate(new BigDecimal(doubleToString(d)), new BigDecimal(floatToString(f)), OP_MULTIPLY);
    }

    /**
     * The string route avoids new BigDecimal(double), which would keep the full binary expansion,
     * for example 0.1000000000000000055 for 0.1.
     */
    private static String doubleToString(double d) {
        return Double.toString(d);
    }

    private static float calculate(BigDecimal bigDecimal, BigDecimal bigDecimal2, int op) {
        // floatValue rounds to the nearest float and gives Infinity for magnitudes beyond the
        // float range.
        return calculateDecimal(bigDecimal, bigDecimal2, op).floatValue();
    }

    public static float divideFloats(float dividend, float divisor) {
        return calculate(new BigDecimal(floatToString(dividend)), new BigDecimal(floatToString(divisor)), OP_DIVIDE);
    }

    public static BigDecimal divideFloatsDecimal(float dividend, float divisor) {
        return calculateDecimal(new BigDecimal(floatToString(dividend)), new BigDecimal(floatToString(divisor)), OP_DIVIDE);
    }

    public static float divideFloatByInt(float f, int i) {
        return calculate(new BigDecimal(floatToString(f)), new BigDecimal(intToString(i)), OP_DIVIDE);
    }

    public static float multiplyFloats(float multiplicand, float multiplier) {
        return calculate(new BigDecimal(floatToString(multiplicand)), new BigDecimal(floatToString(multiplier)), OP_MULTIPLY);
    }

    public static float addAll(float... addends) {
        float sum = 0f;
        // A null or empty argument list gives 0.
        if (addends == null || addends.length <= 0) {
            return sum;
        }
        // A single addend is returned as is, with no decimal round trip.
        if (addends.length == 1) {
            return addends[0];
        }
        for (float addend : addends) {
            // The running sum is narrowed to float after every addend. Summing {1.5f, 2.25f} goes
            // 0+1.5=1.5, then 1.5+2.25=3.75.
            sum = calculate(new BigDecimal(floatToString(sum)), new BigDecimal(floatToString(addend)), OP_ADD);
        }
        return sum;
    }

    public static float multiplyAll(float... factors) {
        // A null or empty argument list gives 0, not the multiplicative identity 1.
        if (factors == null || factors.length <= 0) {
            return 0f;
        }
        if (factors.length == 1) {
            return factors[0];
        }
        // Starting at 1 makes the first step return the first factor. For {2f, 0.5f, 3f} the
        // product goes 2, then 1, then 3.
        float product = 1f;
        for (float factor : factors) {
            product = calculate(new BigDecimal(floatToString(product)), new BigDecimal(floatToString(factor)), OP_MULTIPLY);
        }
        return product;
    }

    public static float subtractFloatDouble(float f, double d) {
        return calculate(new BigDecimal(floatToString(f)), new BigDecimal(doubleToString(d)), OP_SUBTRACT);
    }

    public static float subtractFloats(float minuend, float subtrahend) {
        return calculate(new BigDecimal(floatToString(minuend)), new BigDecimal(floatToString(subtrahend)), OP_SUBTRACT);
    }

    /**
     * Float.toString gives the shortest decimal for the float, so 0.1f becomes "0.1". Widening to
     * double first would give 0.10000000149011612.
     */
    private static String floatToString(float f) {
        return Float.toString(f);
    }

    public static float divideIntFloat(int i, float f) {
        return calculate(new BigDecimal(intToString(i)), new BigDecimal(floatToString(f)), OP_DIVIDE);
    }

    public static float multiplyIntFloat(int i, float f) {
        return calculate(new BigDecimal(intToString(i)), new BigDecimal(floatToString(f)), OP_MULTIPLY);
    }

    public static float subtractIntFloat(int i, float f) {
        return calculate(new BigDecimal(intToString(i)), new BigDecimal(floatToString(f)), OP_SUBTRACT);
    }

    private static String intToString(int i) {
        return Integer.toString(i);
    }

    public static float divideLongFloat(long j, float f) {
        return calculate(new BigDecimal(longToString(j)), new BigDecimal(floatToString(f)), OP_DIVIDE);
    }

    private static String longToString(long j) {
        return Long.toString(j);
    }
}
