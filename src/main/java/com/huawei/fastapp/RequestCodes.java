/*
 * Shared integer request codes. As interface fields they are public, static and final.
 */
package com.huawei.fastapp;

public interface RequestCodes {

    public static final int CODE_FIRST = 1000;

    public static final int CODE_SECOND = 1002;

    public static final int CODE_THIRD = 1006;

    public static final int CODE_FOURTH = 1011;
}
