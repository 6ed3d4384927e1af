/*
 * Ranks concurrent work items; the higher value, HIGH (1), leaves the queue before NORMAL (0).
 */
package com.huawei.appmarket.sdk.dispatch;

public enum Priority {
 
    NORMAL(0),
    
    HIGH(1);
    
    private int value = 0;

    private Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
