package com.huawei.fastapp;

/**
 * Priority of a start-up unit (StartupUnit); units compare by it.
 */
public enum Priority {
    PRIORITY_300(300);

    private final int value;

    Priority(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
