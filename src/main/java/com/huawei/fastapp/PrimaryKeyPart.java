/*
 * Its single static get returns null in every case.
 */
package com.huawei.fastapp;

public class PrimaryKeyPart {
    public static String get() {
        return null;
    }

}
