package com.huawei.fastapp.quickcard.ability.impl;

import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

import java.math.BigDecimal;
import java.util.IllegalFormatException;
import java.util.Locale;

public class FormatMethodImpl {
    private static final String TAG = "FormatMethodImpl";

    // keys are the BigDecimal rounding modes 0..6, so a value's index equals its mode
    private static final SparseArray<String> ROUND_MODES = new SparseArray<>(7);

    static {
        ROUND_MODES.put(BigDecimal.ROUND_UP, "ROUND_UP");
        ROUND_MODES.put(BigDecimal.ROUND_DOWN, "ROUND_DOWN");
        ROUND_MODES.put(BigDecimal.ROUND_CEILING, "ROUND_CEILING");
        ROUND_MODES.put(BigDecimal.ROUND_FLOOR, "ROUND_FLOOR");
        ROUND_MODES.put(BigDecimal.ROUND_HALF_UP, "ROUND_HALF_UP");
        ROUND_MODES.put(BigDecimal.ROUND_HALF_DOWN, "ROUND_HALF_DOWN");
        ROUND_MODES.put(BigDecimal.ROUND_HALF_EVEN, "ROUND_HALF_EVEN");
    }

    /**
     * roundToDouble with default rounding mode({@link BigDecimal#ROUND_HALF_UP})
     *
     * @param bigDecimal the bigdecimal object
     * @param scale the scale value
     * @return rounded double value
     */
    public static double roundToDouble(BigDecimal bigDecimal, int scale) {
        // Null input yields NaN rather than throwing. For example, 2.345 at scale 2 gives 2.35,
        // and 1250 at scale -2 gives 1300.0.
        if (bigDecimal == null) {
            return Double.NaN;
        }
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * roundToDouble with the given rounding mode.
     *
     * <br>Optional rounding modes: {@code "ROUND_HALF_UP", "ROUND_CEILING", "ROUND_DOWN",
     * "ROUND_FLOOR", "ROUND_UP", "ROUND_HALF_DOWN", "ROUND_HALF_EVEN"}
     *
     * @param bigDecimal the bigdecimal
     * @param scale the scale value
     * @param roundModelStr the given rounding mode
     * @return rounded double value
     */
    public static double roundToDoubleWithMode(
            BigDecimal bigDecimal, int scale, String roundModelStr) {
        if (bigDecimal == null) {
            return Double.NaN;
        }
        // No match gives -1, which falls back to ROUND_HALF_UP. The index equals the mode only
        // while all keys 0..6 are present.
        int roundMode = indexOfModeName(roundModelStr);
        roundMode = roundMode == -1 ? BigDecimal.ROUND_HALF_UP : roundMode;
        return bigDecimal.setScale(scale, roundMode).doubleValue();
    }

    /**
     * roundToLong with the given rounding mode
     *
     * @param bigDecimal the bigdecimal
     * @param roundModelStr the given rounding mode
     * @return rounded long value
     */
    public static long roundToLong(@NonNull BigDecimal bigDecimal, String roundModelStr) {
        // bigDecimal must not be null. Scale 0 rounds to a whole number: 2.5 gives 2 with
        // ROUND_HALF_EVEN and 3 with ROUND_HALF_UP. longValue drops high-order bits beyond long
        // range.
        int roundMode = indexOfModeName(roundModelStr);
        roundMode = roundMode == -1 ? BigDecimal.ROUND_HALF_UP : roundMode;
        return bigDecimal.setScale(0, roundMode).longValue();
    }

    private static int indexOfModeName(String name) {
        for (int i = 0; i < ROUND_MODES.size(); i++) {
            if (ROUND_MODES.valueAt(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public static String format(String fmt, Object... params) {
        // A null fmt returns the first param as text, or null when there are no params.
        if (fmt == null) {
            return (params != null && params.length > 0) ? String.valueOf(params[0]) : null;
        }

        try {
            // Locale.ENGLISH keeps '.' as the decimal separator, so "%.2f" of 3.14159 gives "3.14"
            // on any device.
            return String.format(Locale.ENGLISH, fmt, params);
        } catch (IllegalFormatException e) {
            FastLogUtils.d(TAG, "can not format with " + fmt);
            FastLogUtils.print2Ide(Log.ERROR, "can not format with " + fmt);
        }
        // On a bad format the first param is returned as text, so "%d" with "x" gives "x". With no
        // params, fmt itself is returned.
        return (params != null && params.length > 0) ? String.valueOf(params[0]) : fmt;
    }
}
