/*
 * Integer result codes; each constant's value equals the number in its name.
 */
package com.huawei.fastapp.app.constants;

/**
 * ResultCodes
 */
public interface ResultCodes {
    int CODE_16 = 16;
    int CODE_17 = 17;
    int CODE_19 = 19;
    int CODE_21 = 21;
    int CODE_22 = 22;
    int CODE_23 = 23;
    int CODE_26 = 26;
}
