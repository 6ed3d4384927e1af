/*
 * Receives the outcome of a method call: result values, an error, or a not-implemented signal.
 */
package com.huawei.fastapp;

public interface MethodResult {
    void success(Object... results);

    void error(Object error);

    void notImplemented();
}
