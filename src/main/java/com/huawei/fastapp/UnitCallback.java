/*
 * Implementers must report a process name, while cancel does nothing unless overridden.
 */
package com.huawei.fastapp;

public interface UnitCallback {
    default void cancel() {
    }

    String getProcessName();

}
