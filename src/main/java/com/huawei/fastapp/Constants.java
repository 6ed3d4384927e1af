/*
 * Shared numeric constants: a float tolerance and two mode values.
 */
package com.huawei.fastapp;

public class Constants {
    public static final float EPSILON = 1.0e-7f;

    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
}
