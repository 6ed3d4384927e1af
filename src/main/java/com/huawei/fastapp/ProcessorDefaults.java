/*
 * Answers no for every processor: isImmediate ignores its argument and returns false.
 */
package com.huawei.fastapp;

public class ProcessorDefaults {
    public static boolean isImmediate(Object processor) {
        return false;
    }

}
