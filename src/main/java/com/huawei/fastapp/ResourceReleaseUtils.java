/*
 * Holds a static release method that takes a ScriptSessionManager and returns without acting on
 * it.
 */
package com.huawei.fastapp;

public final class ResourceReleaseUtils {
    public static void release(ScriptSessionManager sessionManager) {
    }
}
