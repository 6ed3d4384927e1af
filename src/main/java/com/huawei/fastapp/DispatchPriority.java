/*
 * Two dispatch priorities with fixed int values, read through getValue: NORMAL is 0 and HIGH is 1.
 */
package com.huawei.fastapp;

/**
 * Priority
 */
public enum DispatchPriority {

    /**
     * Normal
     */
    NORMAL(0),

    /**
     * High
     */
    HIGH(1);

    private int value = 0;

    DispatchPriority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
