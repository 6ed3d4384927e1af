package com.huawei.fastapp;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

import java.math.BigDecimal;

/**
 * The card expressions' format functions: numbers rounded to a precision (or to a whole number)
 * with a rounding mode, and strings built from a format pattern.
 */
public interface FormatAbility {
    @QuickMethod
    double format(double number, int precision);

    @QuickMethod
    double format(double number, int precision, String mode);

    @QuickMethod
    double format(BigDecimal number, int precision);

    @QuickMethod
    double format(BigDecimal number, int precision, String mode);

    @QuickMethod
    long format(double number);

    @QuickMethod
    long format(double number, String mode);

    @QuickMethod
    long format(BigDecimal number);

    @QuickMethod
    long format(BigDecimal number, String mode);

    @QuickMethod
    String format(String format, Object... args);
}
