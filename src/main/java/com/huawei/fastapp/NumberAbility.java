/*
 * Declares the number functions that card expressions may call, each one marked QuickMethod.
 * Overloads for double, long and BigDecimal let a call bind to whichever numeric type its argument
 * has. parseInt returns a boxed Long, so its result can be null and must not be unboxed blindly.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.math.BigDecimal;

/**
 * The card expressions' number functions: finiteness and NaN checks, parsing from strings, and
 * text in a radix.
 */
public interface NumberAbility {
    @QuickMethod
    boolean isFinite(double number);

    @QuickMethod
    boolean isFinite(long number);

    @QuickMethod
    boolean isFinite(BigDecimal number);

    @QuickMethod
    boolean isNaN(double number);

    @QuickMethod
    boolean isNaN(long number);

    @QuickMethod
    boolean isNaN(BigDecimal number);

    @QuickMethod
    double parseFloat(long number);

    @QuickMethod
    double parseFloat(String str);

    @QuickMethod
    Long parseInt(String str);

    @QuickMethod
    Long parseInt(String str, int radius);

    @QuickMethod
    String toString(double number);

    @QuickMethod
    String toString(double number, int radius);

    @QuickMethod
    String toString(long number);

    @QuickMethod
    String toString(long number, int radius);

    @QuickMethod
    String toString(BigDecimal number);

    @QuickMethod
    String toString(BigDecimal number, int radius);
}
