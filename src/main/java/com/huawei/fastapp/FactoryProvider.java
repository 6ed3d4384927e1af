/*
 * Pairs a name with a SessionFactory that an implementation supplies.
 */
package com.huawei.fastapp;

public interface FactoryProvider {
    String getName();

    SessionFactory getFactory();
}
