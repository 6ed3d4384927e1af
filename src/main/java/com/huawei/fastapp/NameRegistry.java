/*
 * Name lookup that, as written, returns null for every name.
 */
package com.huawei.fastapp;

public class NameRegistry {
    public static Object lookup(String name) {
        return null;
    }

}
