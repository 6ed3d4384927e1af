/*
 * Supplies a secondary key part through get, which returns null.
 */
package com.huawei.fastapp;

public class SecondaryKeyPart {
    public static String get() {
        return null;
    }

}
