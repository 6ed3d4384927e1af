/*
 * Global boolean switch kept in one static field; it reads false until setEnabled(true) is called.
 */
package com.huawei.fastapp;

/**
* 快应用特性开关，通过提供的set/get方法设置并读取值。
* 
*/
public class FeatureFlag {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        FeatureFlag.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
