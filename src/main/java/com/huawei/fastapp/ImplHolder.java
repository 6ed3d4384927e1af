/*
 * Serves the UiEnvironment in use: the override when one is set, else a shared DefaultUiHelper;
 * setImpl(null) restores the default.
 */
package com.huawei.fastapp;

public class ImplHolder {
    private static UiEnvironment defaultImpl = new DefaultUiHelper();
    private static UiEnvironment overrideImpl;

    public static UiEnvironment getImpl() {
        if (overrideImpl != null) {
            return overrideImpl;
        } else {
            return defaultImpl;
        }
    }

    public static void setImpl(UiEnvironment impl) {
        overrideImpl = impl;
    }
}
