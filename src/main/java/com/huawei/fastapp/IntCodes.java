/*
 * Defines five consecutive int codes, 0 through 4, each one more than the last.
 */
package com.huawei.fastapp;

public interface IntCodes {
    int CODE_ZERO = 0;
    int CODE_ONE = CODE_ZERO + 1;
    int CODE_TWO = CODE_ONE + 1;
    int CODE_THREE = CODE_TWO + 1;
    int CODE_FOUR = CODE_THREE + 1;
}
