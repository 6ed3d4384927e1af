package com.huawei.fastapp;

/**
 * Interface with no abstract methods; its static builder() returns null.
 */
public interface ContentSearchAppData {
    public static Object builder() {
        return null;
    }

}
