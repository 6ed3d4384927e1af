/*
 * Holds shared constants: the single-space separator used by BaseCarEvent.toString, and -1 default
 * values for int, float and double.
 */
package com.huawei.carkit.support.api.config;

public class HwCarEventConfig {
    public final static String SPACE = " ";

    public static final int DEFULT_INT = -1;
    public static final float DEFULT_FLOAT = -1f;
    public static final double DEFULT_DOUBLE = -1d;

    private HwCarEventConfig() {
    }

}
