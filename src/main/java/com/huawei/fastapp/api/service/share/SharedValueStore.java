/*
 * Keeps one String in a static field for the whole process, read and replaced through static
 * accessors.
 */
package com.huawei.fastapp.api.service.share;

public class SharedValueStore {

    private static String value = "";

    public static String getValue() {
        return value;
    }

    public static void setValue(String value) {
        SharedValueStore.value = value;
    }
}
