/*
 * Returns the shared no-op logger for every requested name.
 */
package com.huawei.fastapp;

public class DefaultRouteResolver implements SessionFactory {
    @Override
    public MarkerLogger create(String name) {
        return NopLogger.INSTANCE;
    }
}
