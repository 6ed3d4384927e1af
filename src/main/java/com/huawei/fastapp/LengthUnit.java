/*
 * Two length units, each with a fixed integer code: DP is 0 and PERCENT is 1.
 */
package com.huawei.fastapp;

public enum LengthUnit {
    DP(0), PERCENT(1);

    private final int value;

    LengthUnit(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
