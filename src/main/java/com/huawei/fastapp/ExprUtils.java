/*
 * Maps any expression value to a boolean: null is false, lists, maps and strings are true when
 * non-empty, numbers when non-zero, Booleans as themselves, and anything else when its toString is
 * non-empty.
 */
package com.huawei.fastapp;

import com.huawei.flexiblelayout.parser.expr.ExprException;

public class ExprUtils {
    public static boolean isTruthy(Object value) throws ExprException {
        if (value == null) {
            return false;
        }
        if (value instanceof SizedList) {
            return !((SizedList) value).isEmpty();
        }
        if (value instanceof ReadOnlyMap) {
            return !((ReadOnlyMap) value).isEmpty();
        }
        if (value instanceof String) {
            return !((String) value).isEmpty();
        }
        // intValue truncates, so 0.5 counts as false.
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return !value.toString().isEmpty();
    }
}
