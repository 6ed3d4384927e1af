/*
 * Holds one intent action string constant; the private constructor keeps the class from being
 * instantiated.
 */
package com.huawei.fastapp;

/**
 * 常量类
 */

public class ActionConstants {
    private ActionConstants() {
    }

    /**
     *
     * actions.RESERVE_TAXI_RESERVATION的字符串常量
     */
    public static final String RESERVE_TAXI_ACTION = "com.google.android.gms.actions.RESERVE_TAXI_RESERVATION";
}
