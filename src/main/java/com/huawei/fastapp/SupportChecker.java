/*
 * Declares support unconditionally: isSupported returns true on every call.
 */
package com.huawei.fastapp;

public class SupportChecker {
    public boolean isSupported() {
        return true;
    }
}
